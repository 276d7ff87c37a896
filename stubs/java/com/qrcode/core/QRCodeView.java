// Stand-in for the BGA-style QR scanner view (com.qrcode.core.QRCodeView, not available here): the camera is a device, so this view only keeps the camera/spot state and hands a code played in through scan(String) to its delegate.
package com.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeView extends View {

    /** Receives what the scanner reads. */
    public interface Delegate {
        /** A code was read. */
        void onScanQRCodeSuccess(String result);

        /** The camera could not be opened. */
        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera. */
    public void startCamera() {
        cameraOpen = true;
        invalidate();
    }

    /** Shows the scan box and starts looking for codes (opens the camera if needed). */
    public void startSpotAndShowRect() {
        cameraOpen = true;
        spotting = true;
        invalidate();
    }

    /** Stops looking for codes and closes the camera. */
    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
        invalidate();
    }

    /** Releases the view: stops everything and forgets the delegate. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Plays the camera: the code text held up to the lens. While the camera is open and spotting,
     * the delegate receives it (on the main thread) and spotting stops until startSpotAndShowRect() is called again.
     * Returns whether the code was taken.
     */
    public boolean scan(final String text) {
        if (!cameraOpen || !spotting || delegate == null || text == null) {
            return false;
        }
        spotting = false;
        final Delegate target = delegate;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                target.onScanQRCodeSuccess(text);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spotting) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + size, top + size, paint);
    }
}
