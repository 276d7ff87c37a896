/*
 * Lets a scrollable multi-line field inside an outer scrolling page keep its own drags while its
 * text can scroll. On each touch it asks its ancestors whether they may intercept, and it releases
 * them again when the gesture ends.
 */
package www.njchh.com.petionpeopleupdate.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 放在 ScrollView 中的多行输入框：内容超出可见区域时，在输入框内滑动滚动的是输入框内容而不是外层页面
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // 内容可以上下滚动时，不让外层拦截触摸事件
                    boolean scrollable = canScrollVertically(1) || canScrollVertically(-1);
                    parent.requestDisallowInterceptTouchEvent(scrollable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing here matters because the disallow request would otherwise stay in
                    // force and block the outer page's next gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        // The parent's own handling still runs, so cursor placement and selection work as usual.
        return super.onTouchEvent(event);
    }
}
