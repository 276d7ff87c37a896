// Stand-in for the Baidu Map SDK's SDKInitializer (not available here): there is no map engine to load; it records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Whether initialize has been called. */
    public static synchronized boolean isInitialized() {
        return appContext != null;
    }
}
