/*
 * Binds a list of FuJianBean to ListView rows built from item_attachment, reusing recycled rows
 * through a ViewHolder kept in each row's tag. The list is stored by reference, not copied, so the
 * caller edits it and calls notifyDataSetChanged to refresh the rows.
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
import www.njchh.com.petionpeopleupdate.bean.FuJianBean;

/**
 * 信访件附件列表适配器：每行显示附件文件名和附件类型
 */
public class AttachmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FuJianBean> attachments;

    public AttachmentAdapter(Context context, List<FuJianBean> attachments) {
        this.inflater = LayoutInflater.from(context);
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; getItem and getView still need a non-null list whenever
        // getCount is above zero.
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public FuJianBean getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a new row; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attachment, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_attachment_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.item_attachment_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FuJianBean bean = attachments.get(position);
        // wjm is the file name the local copy is looked up by; fjmc names the download.
        String name = bean.getWjm().isEmpty() ? bean.getFjmc() : bean.getWjm();
        holder.nameView.setText(name);
        holder.typeView.setText(bean.getFjlxmc());
        // The type line is hidden when there is no type name and shown again otherwise, so a
        // recycled row that had it hidden shows it again.
        holder.typeView.setVisibility(bean.getFjlxmc().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;//附件名称
        TextView typeView;//附件类型
    }
}
