package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.njchh.com.guizhou.R;

/**
 * 下拉选择列表适配器：每行显示一个条目的文字（toString）
 */
public class SimpleListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<?> items;

    public SimpleListAdapter(Context context, List<?> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        Object item = items.get(position);
        textView.setText(item == null ? "" : item.toString());
        return convertView;
    }
}
