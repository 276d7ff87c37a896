// Stand-in for the OkHttpUtils request call (returned by the builder's build(), not available here): executes asynchronously through okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final PostFormBuilder builder;

    RequestCall(PostFormBuilder builder) {
        this.builder = builder;
    }

    /**
     * Sends the request (form POST) and returns at once. callback.parseNetworkResponse parses the
     * response on the worker thread; then callback.onResponse(String,int) or
     * callback.onError(Call,Exception,int) runs on the main thread.
     */
    public void execute(final Callback callback) {
        final int id = 0;
        final Call call;
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : builder.params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            Request.Builder request = new Request.Builder().url(builder.url).post(form.build());
            for (Map.Entry<String, String> e : builder.headers.entrySet()) {
                request.addHeader(e.getKey(), e.getValue());
            }
            call = OkHttpUtils.CLIENT.newCall(request.build());
        } catch (final RuntimeException e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                postError(callback, c, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postError(callback, c, new IOException("HTTP " + response.code() + " " + response.message()), id);
                        return;
                    }
                    final Object parsed = callback.parseNetworkResponse(response, id);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(parsed == null ? null : parsed.toString(), id);
                        }
                    });
                } catch (Exception e) {
                    postError(callback, c, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void postError(final Callback callback, final Call call, final Exception e, final int id) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
