/*
 * Draws a faint full ring with a 90 degree arc in the theme colour that moves around it.
 * startSpinning begins a self-repeating redraw loop. Each onDraw advances the arc by the time
 * since the previous frame and schedules the next frame, until stopSpinning breaks the loop and
 * resets the arc to the top. lastFrameTime must be reset whenever drawing resumes so that idle
 * time is not turned into a jump.
 */
package www.njchh.com.petionpeopleupdate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import www.njchh.com.guizhou.R;

/**
 * 加载更多时旋转的圆弧：浅色底圈上一段主题色圆弧，startSpinning() 开始旋转，stopSpinning() 停止
 */
public class ProgressWheel extends View {
    /** 每秒旋转角度 */
    private static final float DEGREES_PER_SECOND = 270f;
    /** 圆弧长度（角度） */
    private static final float ARC_SWEEP = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    /**
     * Stroke width in pixels (3dp), shared by ring and arc and used to shrink the circle so the
     * stroke is not clipped.
     */
    private float barWidth;
    /**
     * Current arc position in degrees, kept in [0, 360) by the modulo in onDraw.
     */
    private float progressAngle;
    /**
     * uptimeMillis of the last drawn frame; the next frame's advance is measured from it.
     */
    private long lastFrameTime;
    private boolean spinning;

    public ProgressWheel(Context context) {
        super(context);
        init(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(ContextCompat.getColor(context, R.color.color_theme));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(0x22000000);
    }

    /**
     * 开始旋转
     */
    public void startSpinning() {
        spinning = true;
        // Resetting the time first stops the gap since the last frame from being added as one
        // large step on the first frame.
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * 停止旋转
     */
    public void stopSpinning() {
        spinning = false;
        // Resetting the angle makes the next start begin at the top of the ring.
        progressAngle = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32dp is the content size used when the parent leaves the choice open; resolveSize still
        // respects EXACTLY and AT_MOST limits.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        int width = resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // A stroke is centred on its path, so subtracting one full barWidth leaves half a stroke
        // of room on each side. For example, 64px of content with a 6px bar gives a 58px circle
        // starting 3px in from the padding.
        float diameter = Math.min(contentWidth, contentHeight) - barWidth;
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f;
        circleBounds.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn even when stopped, so the view never goes blank.
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Advances by 270 degrees per second of elapsed time, so a 16 ms frame moves the arc 4.32
        // degrees whatever the frame rate.
        progressAngle = (progressAngle + (now - lastFrameTime) * DEGREES_PER_SECOND / 1000f) % 360f;
        lastFrameTime = now;
        // Canvas angle 0 points to the right, so subtracting 90 makes progress 0 start at the top.
        canvas.drawArc(circleBounds, progressAngle - 90, ARC_SWEEP, false, barPaint);
        // Schedules the next frame. The loop ends because onDraw returns before this line once
        // spinning is false.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // No frames are drawn while the view is hidden, so this keeps the hidden time from
            // becoming a jump when it shows again.
            lastFrameTime = SystemClock.uptimeMillis();
        }
    }
}
