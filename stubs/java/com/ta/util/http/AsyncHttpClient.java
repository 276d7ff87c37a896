// Stand-in for the ThinkAndroid async HTTP client (com.ta.util.http.AsyncHttpClient, not available here): POSTs the form through okhttp3 and answers on the main Looper.
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncHttpClient {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final OkHttpClient BASE = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Daemon threads, so a finished run is not held open by idle workers.
                    Thread t = new Thread(r, "ta-http");
                    t.setDaemon(true);
                    return t;
                }
            })))
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeoutMs = 10000;

    public AsyncHttpClient() {
    }

    /** Sets the connect, read and write timeout in milliseconds. */
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Sends the params as an application/x-www-form-urlencoded UTF-8 POST to url. Returns at once;
     * exactly one callback of handler runs later on the main thread.
     */
    public void post(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        final Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(FORM, encode(params)))
                    .build();
        } catch (final RuntimeException e) {
            // A malformed url: reported like any other failure, later on the main thread.
            deliverFailure(handler, e);
            return;
        }
        OkHttpClient client = BASE.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(handler, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    int code = response.code();
                    byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                    if (code < 300) {
                        deliverSuccess(handler, new String(bytes, UTF8));
                    } else {
                        deliverFailure(handler, new IOException("HTTP " + code + " " + response.message()));
                    }
                } catch (IOException e) {
                    deliverFailure(handler, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String encode(RequestParams params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void deliverSuccess(final AsyncHttpResponseHandler handler, final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onSuccess(content);
                }
            }
        });
    }

    private void deliverFailure(final AsyncHttpResponseHandler handler, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        });
    }
}
