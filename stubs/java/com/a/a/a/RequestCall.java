// Stand-in for the OkHttpUtils request call (returned by the builder's a(), not available here): executes asynchronously through okhttp3.
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final RequestBuilder builder;

    RequestCall(RequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * Sends the request (form POST) and returns at once. callback.b parses the response on the
     * worker thread; then callback.a(String,int) or callback.a(Call,Exception,int) runs on the
     * main thread.
     */
    public void b(final com.a.a.a.b.a_2 callback) {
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
            call = a_2.CLIENT.newCall(request.build());
        } catch (final RuntimeException e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(null, e, id);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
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
                    final Object parsed = callback.b(response, id);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(parsed == null ? null : parsed.toString(), id);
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

    private static void postError(final com.a.a.a.b.a_2 callback, final Call call, final Exception e, final int id) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.a(call, e, id);
            }
        });
    }
}
