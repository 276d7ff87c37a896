// Stand-in for the OkHttpUtils entry point (com.zhy.http.okhttp.OkHttpUtils, not available here): post() starts a form-POST request built through okhttp3.
package com.zhy.http.okhttp;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Daemon threads, so a finished run is not held open by idle workers.
                    Thread t = new Thread(r, "okhttputils");
                    t.setDaemon(true);
                    return t;
                }
            })))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpUtils() {
    }

    /** A new request builder (headers, form params, url). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
