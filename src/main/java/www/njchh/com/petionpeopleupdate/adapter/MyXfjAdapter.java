/*
 * Lists MyXfjBean entries with number, date and a handling status derived from two fields.
 * stateText checks the case status before the handling flag, so a closed status overrides whatever
 * the flag says. Taps go to the optional listener with the position read at tap time.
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
import www.njchh.com.petionpeopleupdate.bean.MyXfjBean;

/**
 * 我的信访件列表适配器：每行显示信访件编号、信访日期和办理状态
 */
public class MyXfjAdapter extends RecyclerView.Adapter<MyXfjAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<MyXfjBean> xfjList;
    private MyXfjClickListener itemClickListener;

    public interface MyXfjClickListener {
        void onItemClick(View v, int pos);
    }

    public MyXfjAdapter(List<MyXfjBean> xfjList, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.xfjList = xfjList;
    }

    public void setOnItemClickListener(MyXfjClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_my_xfj, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time so a holder bound to another item reports the
                // right index; taps during removal give NO_POSITION and are ignored.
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
        MyXfjBean bean = xfjList.get(position);
        holder.numView.setText("信访件编号：" + bean.getXfjbh());
        holder.dateView.setText("信访日期：" + bean.getXfrq());
        holder.stateView.setText(stateText(bean));
    }

    /**
     * 办理状态，与信访件详情页规则一致：信访件状态为-3或-4时为已办结，
     * 否则办件标志为0时未办结，为其他值时已办结
     */
    private String stateText(MyXfjBean bean) {
        // Example: xfjzt "-4" with bjbz "0" still gives 已办结, because this check runs first.
        if (bean.getXfjzt().equals("-3") || bean.getXfjzt().equals("-4")) {
            return "已办结";
        }
        // An empty flag with a status other than -3 or -4 leaves the status line blank rather than
        // guessing.
        if (bean.getBjbz().isEmpty()) {
            return "";
        }
        // Example: bjbz "0" gives 未办结, while "1" or any other non-empty value gives 已办结.
        return bean.getBjbz().equals("0") ? "未办结" : "已办结";
    }

    @Override
    public int getItemCount() {
        return xfjList == null ? 0 : xfjList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numView;//信访件编号
        TextView dateView;//信访日期
        TextView stateView;//办理状态

        ViewHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.item_my_xfj_num);
            dateView = (TextView) itemView.findViewById(R.id.item_my_xfj_date);
            stateView = (TextView) itemView.findViewById(R.id.item_my_xfj_state);
        }
    }
}
