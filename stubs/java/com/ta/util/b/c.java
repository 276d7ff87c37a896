// Stand-in for the ThinkAndroid response handler (obfuscated com.ta.util.b.c, not available here): callers subclass it and call super; both callbacks run on the main thread.
package com.ta.util.b;

public class c {

    public c() {
    }

    /** Success: the reply body (UTF-8) of a response with status below 300. */
    public void a(String content) {
    }

    /** Failure: an I/O error, a timeout or a status of 300 or more. */
    public void a(Throwable error) {
    }
}
