// Stand-in for the OkHttpUtils request callback (obfuscated com.a.a.a.b.a_2, not available here): b parses the response on the worker thread, then a(String,int) or a(Call,Exception,int) runs on the main thread.
package com.a.a.a.b;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a_2 {

    /** Parses the response body; runs on the worker thread. */
    public abstract Object b(Response response, int id) throws Exception;

    /** Success, with the parsed value; runs on the main thread. */
    public abstract void a(String response, int id);

    /** Failure (I/O error, status outside 200-299 or a parse error); runs on the main thread. */
    public abstract void a(Call call, Exception e, int id);
}
