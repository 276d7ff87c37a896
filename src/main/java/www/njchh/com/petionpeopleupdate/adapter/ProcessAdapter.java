/*
 * Binds ProcessBean handling steps to RecyclerView rows, each showing method, destination
 * organisation, result and time after a label. The rows are display-only: no click listeners are
 * attached.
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
import www.njchh.com.petionpeopleupdate.bean.ProcessBean;

/**
 * 信访件处理过程列表适配器：每行一个办理环节
 */
public class ProcessAdapter extends RecyclerView.Adapter<ProcessAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<ProcessBean> processList;

    /**
     * The list is stored by reference; callers change it and notify the adapter to refresh.
     */
    public ProcessAdapter(List<ProcessBean> processList, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.processList = processList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_process, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProcessBean bean = processList.get(position);
        // ProcessBean getters may return null.
        holder.wayView.setText("处理方式：" + orEmpty(bean.getBlfsmc()));
        holder.orgView.setText("去向机构：" + orEmpty(bean.getQxjg()));
        holder.resultView.setText("处理结果：" + orEmpty(bean.getBljg()));
        holder.timeView.setText("处理时间：" + orEmpty(bean.getBlsj()));
    }

    /**
     * In Java, concatenating null gives the text "null", so orEmpty turns a missing value into an
     * empty string and the row shows just its label.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return processList == null ? 0 : processList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView wayView;//处理方式
        TextView orgView;//去向机构
        TextView resultView;//处理结果
        TextView timeView;//处理时间

        ViewHolder(View itemView) {
            super(itemView);
            wayView = (TextView) itemView.findViewById(R.id.item_process_way);
            orgView = (TextView) itemView.findViewById(R.id.item_process_org);
            resultView = (TextView) itemView.findViewById(R.id.item_process_result);
            timeView = (TextView) itemView.findViewById(R.id.item_process_time);
        }
    }
}
