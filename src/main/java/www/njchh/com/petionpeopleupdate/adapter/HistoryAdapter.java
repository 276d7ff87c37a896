/*
 * Shows RecordBean entries in a RecyclerView and reports taps and long presses by adapter
 * position. Listeners are attached once per view holder when it is created, not on every bind.
 * They read the position only when the event fires, so they stay correct after items are inserted,
 * removed or moved. Either listener may be left unset.
 */
package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.RecordBean;

/**
 * 关注记录列表适配器：每行显示信访件编号、姓名和提交时间
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<RecordBean> records;
    /**
     * Both listeners are optional; with none set, taps do nothing and long presses are not
     * consumed.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public HistoryAdapter(List<RecordBean> records, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves adding the view to the RecyclerView.
        final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_history, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION comes back while the item is being removed or before the next layout
                // pass, and such taps are dropped.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemLongClickListener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
                // False leaves the long press unhandled when no listener is set or the position is
                // gone.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecordBean record = records.get(position);
        holder.xfIdView.setText("信访件编号：" + record.getXfId());
        holder.nameView.setText("姓名：" + record.getName());
        holder.timeView.setText("提交时间：" + record.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of failing.
        return records == null ? 0 : records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView xfIdView;//信访件编号
        TextView nameView;//姓名
        TextView timeView;//提交时间

        ViewHolder(View itemView) {
            super(itemView);
            xfIdView = (TextView) itemView.findViewById(R.id.item_history_xfid);
            nameView = (TextView) itemView.findViewById(R.id.item_history_name);
            timeView = (TextView) itemView.findViewById(R.id.item_history_time);
        }
    }
}
