/*
 * Displays LawListBean entries in a RecyclerView with the law name and creation time, and forwards
 * row taps with the adapter position read at tap time. The single click listener is attached when
 * a holder is created, so binding a recycled holder again never stacks listeners.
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
import www.njchh.com.petionpeopleupdate.bean.LawListBean;

/**
 * 政策法规列表适配器：每行显示法规名称和创建时间
 */
public class LawListAdapter extends RecyclerView.Adapter<LawListAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<LawListBean> laws;
    /**
     * Optional; while unset, taps on rows are ignored.
     */
    private LawItemClickListener itemClickListener;

    public interface LawItemClickListener {
        void onItemClick(View view, int position);
    }

    public LawListAdapter(List<LawListBean> laws, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.laws = laws;
    }

    public void setOnItemClickListener(LawItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_law_list, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because the holder may have been bound to another item since it
                // was created; NO_POSITION means the item is being removed, so the tap is dropped.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LawListBean law = laws.get(position);
        // A null name or creation time is shown as empty text, so a recycled row never keeps the
        // previous law's values.
        holder.titleView.setText(law.getZcfgmc() == null ? "" : law.getZcfgmc());
        holder.dateView.setText(law.getCjsj() == null ? "" : law.getCjsj());
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return laws == null ? 0 : laws.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;//政策法规名称
        TextView dateView;//创建时间

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_law_list_title);
            dateView = (TextView) itemView.findViewById(R.id.item_law_list_date);
        }
    }
}
