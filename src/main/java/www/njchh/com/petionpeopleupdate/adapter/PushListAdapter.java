/*
 * Shows PushBean messages in a RecyclerView, marking unread ones with a visible dot and a bold
 * number. A message counts as unread only when its tag is exactly "0", the value MyReceiver stores
 * for each new message. Click and long-click listeners are attached once per holder and read the
 * adapter position when the event fires, so they keep working as items change or are removed.
 */
package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.PushBean;

/**
 * 推送消息列表适配器：每行显示信访件编号、推送内容、接收时间，未读消息（tag为"0"）带红点并加粗
 */
public class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<PushBean> pushList;
    private OnItemClickListener clickListener;
    /**
     * Either listener may stay unset; without a long-click listener, long presses are not
     * consumed.
     */
    private OnItemLongClickListener longClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public PushListAdapter(Context context, List<PushBean> pushList) {
        this.inflater = LayoutInflater.from(context);
        this.pushList = pushList;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_push_list, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the item is being removed, so the tap is dropped.
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (longClickListener != null && position != RecyclerView.NO_POSITION) {
                    longClickListener.onItemLongClick(v, position);
                    // True consumes the long press, so the tap listener does not also fire.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PushBean bean = pushList.get(position);
        // Calling equals on the literal keeps a null tag from throwing; null, "1" or any other
        // value counts as read.
        boolean unread = "0".equals(bean.getTag());
        // Both the dot and the typeface are set either way, so a recycled row that showed an
        // unread message is reset when it is bound to a read one.
        holder.unreadDot.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.numView.setText("信访件编号：" + bean.getId());
        holder.numView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.contentView.setText(bean.getContent());
        holder.timeView.setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        return pushList == null ? 0 : pushList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View unreadDot;//未读标记
        TextView numView;//信访件编号
        TextView contentView;//推送内容
        TextView timeView;//接收时间

        ViewHolder(View itemView) {
            super(itemView);
            unreadDot = itemView.findViewById(R.id.item_push_list_dot);
            numView = (TextView) itemView.findViewById(R.id.item_push_list_num);
            contentView = (TextView) itemView.findViewById(R.id.item_push_list_content);
            timeView = (TextView) itemView.findViewById(R.id.item_push_list_time);
        }
    }
}
