/*
 * Feeds a grid whose first cell is always an add tile and whose later cells each map to the path
 * one index lower. A path ending in one of the fileEndingImage entries gets a decoded thumbnail.
 * Other files, and images that fail to decode, show their file name in the same text view the add
 * tile uses. Cells are recycled, so each branch sets the visibility of both views and clears or
 * replaces the image.
 */
package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.util.BitmapUtils;
import www.njchh.com.petionpeopleupdate.util.FormValidator;

/**
 * 附件网格适配器：第0项为“添加附件”，第i项显示 paths.get(i-1)，
 * 图片显示缩略图，其他文件显示文件名
 */
public class ImageGridAdapter extends BaseAdapter {
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 200;

    private LayoutInflater inflater;
    /**
     * getCount calls size() on this list with no null check, so it must never be null.
     */
    private List<String> paths;
    /** File endings treated as images (the same list the senders use to pick image encoding). */
    private String[] imageEndings;

    public ImageGridAdapter(Context context, List<String> paths) {
        this.inflater = LayoutInflater.from(context);
        this.paths = paths;
        this.imageEndings = context.getResources().getStringArray(R.array.fileEndingImage);
    }

    @Override
    public int getCount() {
        // One more than the path count, for the add tile: an empty list still gives one cell, and
        // three paths give four.
        return paths.size() + 1;
    }

    /**
     * The add tile (position 0) has no path and gives null; position i gives paths.get(i-1).
     */
    @Override
    public String getItem(int position) {
        return position == 0 ? null : paths.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image_grid_image);
            holder.textView = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: position 0 is the add tile and position 3 shows paths.get(2).
        if (position == 0) {
            // 添加附件
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            // Each text branch sets its own size, because a recycled cell may still carry the
            // other branch's size.
            holder.textView.setTextSize(14);
            holder.textView.setText("+\n添加附件");
            return convertView;
        }
        String path = paths.get(position - 1);
        // Decided per path on every bind, since nothing is cached between calls.
        Bitmap thumbnail = getThumbnail(path);
        if (thumbnail != null) {
            holder.imageView.setImageBitmap(thumbnail);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
        } else {
            // 非图片文件显示文件名
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setTextSize(12);
            holder.textView.setText(new File(path).getName());
        }
        return convertView;
    }

    /**
     * Thumbnail of an image file (decoded on each getView), or null for other files and images that cannot be decoded.
     */
    private Bitmap getThumbnail(String path) {
        return FormValidator.endsWithAny(path, imageEndings) ? BitmapUtils.decodeSampled(path, THUMB_SIZE) : null;
    }

    private static class ViewHolder {
        ImageView imageView;//缩略图
        TextView textView;//添加提示或文件名
    }
}
