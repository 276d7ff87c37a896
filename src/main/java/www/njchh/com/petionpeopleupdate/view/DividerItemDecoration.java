/*
 * Draws a thin horizontal line under every RecyclerView row except the adapter's last one, and
 * leaves a gap of exactly that line's height below each such row. The constructor picks the
 * drawable once. getItemOffsets makes the gap and onDraw paints into it, and both use the
 * drawable's intrinsic height, so the line always fills the gap.
 */
package www.njchh.com.petionpeopleupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表分割线（使用主题的 listDivider，没有时为 1px 浅灰线）
 * 只画竖直列表的横线（最后一项下方不画）；调用方都传 VERTICAL（1）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Either the theme's divider or a 1px SizedDrawable; its intrinsic height is the gap size for
     * both offsets and drawing.
     */
    private final Drawable divider;
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable themeDivider = a.getDrawable(0);
        a.recycle();
        // A divider with no intrinsic height, such as a ColorDrawable, which reports -1, would
        // give a zero or negative gap, so it is replaced.
        if (themeDivider == null || themeDivider.getIntrinsicHeight() <= 0) {
            ColorDrawable line = new ColorDrawable(Color.parseColor("#E0E0E0"));
            divider = new SizedDrawable(line, 1);
        } else {
            divider = themeDivider;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The last item has no gap, so it gets no line. With 5 items only positions 0 to 3 are
            // drawn; with no adapter, itemCount is 0 and this matches NO_POSITION (-1) instead.
            if (parent.getChildAdapterPosition(child) == itemCount - 1) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Decorated bounds include the bottom offset, so the line sits inside the reserved
            // gap; adding translationY keeps it with a row that is being animated.
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with no adapter position, such as ones being removed, get no gap, just like the
        // last item.
        if (position == RecyclerView.NO_POSITION || position == itemCount - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    /**
     * 给没有固有尺寸的颜色 Drawable 指定线宽
     */
    private static class SizedDrawable extends android.graphics.drawable.LayerDrawable {
        private final int size;

        SizedDrawable(Drawable drawable, int size) {
            super(new Drawable[]{drawable});
            this.size = size;
        }

        @Override
        public int getIntrinsicHeight() {
            // Reports size pixels as the height, so the wrapped colour drawable is both reserved
            // and painted at that thickness.
            return size;
        }
    }
}
