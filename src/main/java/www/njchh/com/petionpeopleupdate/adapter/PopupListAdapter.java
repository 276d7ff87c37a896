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
 * 城市选择弹窗列表适配器：每行一个城市名
 */
public class PopupListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> cities;

    public PopupListAdapter(Context context, List<String> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public String getItem(int position) {
        return cities.get(position);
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
        TextView cityView = (TextView) convertView.findViewById(R.id.item_text);
        cityView.setText(cities.get(position));
        return convertView;
    }
}
