/*
 * Binds RightProtectionBean cards to ListView rows showing card number and scan time, reusing rows
 * through a ViewHolder kept in the row tag. The list is stored by reference, and a null list shows
 * no rows.
 */
package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.RightProtectionBean;

/**
 * 权益保障卡列表适配器：每行显示保障卡编号和扫描时间
 */
public class RightProtectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RightProtectionBean> cards;

    public RightProtectionAdapter(Context context, List<RightProtectionBean> cards) {
        this.inflater = LayoutInflater.from(context);
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public RightProtectionBean getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and looked up; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_right_protection, parent, false);
            holder = new ViewHolder();
            holder.idView = (TextView) convertView.findViewById(R.id.item_right_protection_id);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_right_protection_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RightProtectionBean bean = cards.get(position);
        // Values appear after fixed labels exactly as the getters return them.
        holder.idView.setText("保障卡编号：" + bean.getRightProtectionID());
        holder.timeView.setText("扫描时间：" + bean.getRightProtectionScanTime());
        return convertView;
    }

    private static class ViewHolder {
        TextView idView;//保障卡编号
        TextView timeView;//扫描时间
    }
}
