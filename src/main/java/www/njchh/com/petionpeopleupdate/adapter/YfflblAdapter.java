package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;

/**
 * 依法分类办理列表适配器：每行一条办理记录
 */
public class YfflblAdapter extends RecyclerView.Adapter<YfflblAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<YfflblBean> yfflList;

    public YfflblAdapter(List<YfflblBean> yfflList, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.yfflList = yfflList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_yfflbl, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YfflblBean bean = yfflList.get(position);
        holder.slrqView.setText("受理日期：" + bean.getSlrq());
        holder.bljgView.setText("办理机构：" + bean.getBljg());
        holder.blqkView.setText("办理情况：" + bean.getBlqk());
        holder.blyjView.setText("办理意见：" + bean.getBlyj());
        holder.blsjView.setText("办理时间：" + bean.getBlsj());
    }

    @Override
    public int getItemCount() {
        // The list comes from an intent extra and may be missing.
        return yfflList == null ? 0 : yfflList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView slrqView;//受理日期
        TextView bljgView;//办理机构
        TextView blqkView;//办理情况
        TextView blyjView;//办理意见
        TextView blsjView;//办理时间

        ViewHolder(View itemView) {
            super(itemView);
            slrqView = (TextView) itemView.findViewById(R.id.item_yfflbl_slrq);
            bljgView = (TextView) itemView.findViewById(R.id.item_yfflbl_bljg);
            blqkView = (TextView) itemView.findViewById(R.id.item_yfflbl_blqk);
            blyjView = (TextView) itemView.findViewById(R.id.item_yfflbl_blyj);
            blsjView = (TextView) itemView.findViewById(R.id.item_yfflbl_blsj);
        }
    }
}
