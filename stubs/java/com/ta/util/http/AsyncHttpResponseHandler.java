// Stand-in for the ThinkAndroid response handler (com.ta.util.http.AsyncHttpResponseHandler, not available here): callers subclass it and call super; both callbacks run on the main thread.
package com.ta.util.http;

public class AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
    }

    /** Success: the reply body (UTF-8) of a response with status below 300. */
    public void onSuccess(String content) {
    }

    /** Failure: an I/O error, a timeout or a status of 300 or more. */
    public void onFailure(Throwable error) {
    }
}
