/*
 * Lists Baidu map PoiInfo results with a 1-based number, name, address and straight-line distance
 * from myLocation, plus a navigate button on each row. Only the button reports clicks, passing the
 * index into poiList; the row itself gets no listener here. Distances are worked out again on
 * every getView from the two stored coordinates.
 */
package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;
import java.util.Locale;

import www.njchh.com.guizhou.R;

/**
 * 附近信访机构列表适配器：序号（与地图标注序号一致）、名称、地址、与当前位置的距离，以及导航按钮
 */
public class PoiListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PoiInfo> poiList;
    /**
     * May be null or have a null location; then every row's distance text is empty.
     */
    private PoiInfo myLocation;
    private PoiItemClickListener itemClickListener;

    /**
     * 导航按钮点击监听，position 为 poiList 中的下标
     */
    public interface PoiItemClickListener {
        void onItemClick(View view, int position);
    }

    public PoiListAdapter(Context context, List<PoiInfo> poiList, PoiInfo myLocation) {
        this.inflater = LayoutInflater.from(context);
        this.poiList = poiList;
        this.myLocation = myLocation;
    }

    public void setOnItemClickListener(PoiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi_list, parent, false);
            holder = new ViewHolder();
            holder.numberView = (TextView) convertView.findViewById(R.id.item_poi_list_number);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_poi_list_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.item_poi_list_address);
            holder.distanceView = (TextView) convertView.findViewById(R.id.item_poi_list_distance);
            holder.navigateButton = (Button) convertView.findViewById(R.id.item_poi_list_navigate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poi = poiList.get(position);
        // Numbers start at 1, so poiList index 0 is labelled "1".
        holder.numberView.setText(String.valueOf(position + 1));
        holder.nameView.setText(poi.name);
        holder.addressView.setText(poi.address);
        holder.distanceView.setText(formatDistance(poi));
        // A new listener is set on every bind because the captured position belongs to this call;
        // without it, a recycled row would report the index it was first built for.
        holder.navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * 距离文字：1公里以内以米显示，否则以公里显示（保留一位小数）
     */
    private String formatDistance(PoiInfo poi) {
        if (myLocation == null || myLocation.location == null || poi.location == null) {
            return "";
        }
        // The result is in metres between the two coordinates.
        double meters = DistanceUtil.getDistance(myLocation.location, poi.location);
        // Example: 850.4 m gives "距离850米" and 2345 m gives "距离2.3公里".
        if (meters < 1000) {
            return "距离" + Math.round(meters) + "米";
        }
        // Locale.CHINA fixes the decimal separator as a point whatever the device locale is.
        return "距离" + String.format(Locale.CHINA, "%.1f", meters / 1000) + "公里";
    }

    private static class ViewHolder {
        TextView numberView;//序号
        TextView nameView;//名称
        TextView addressView;//地址
        TextView distanceView;//距离
        Button navigateButton;//导航
    }
}
