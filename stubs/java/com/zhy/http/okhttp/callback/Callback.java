// Stand-in for the OkHttpUtils request callback (com.zhy.http.okhttp.callback.Callback, not available here): parseNetworkResponse runs on the worker thread, then onResponse or onError runs on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

    /** Parses the response body; runs on the worker thread. */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    /** Success, with the parsed value; runs on the main thread. */
    public abstract void onResponse(String response, int id);

    /** Failure (I/O error, status outside 200-299 or a parse error); runs on the main thread. */
    public abstract void onError(Call call, Exception e, int id);
}
