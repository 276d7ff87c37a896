// Stand-in for the Baidu Map SDK's SDKInitializer (not available here): there is no map engine to load, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
