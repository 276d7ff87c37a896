// Stand-in for the BGA-style ZXing scanner view (com.qrcode.zxing.ZXingView, not available here): the QRCodeView stand-in under the name the layout declares.
package com.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
