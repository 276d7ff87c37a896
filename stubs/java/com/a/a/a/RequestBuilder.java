// Stand-in for the OkHttpUtils request builder (returned by com.a.a.a.a_2.d(), not available here): collects headers, form params and the url.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    String url;

    RequestBuilder() {
    }

    /** Adds a request header. */
    public RequestBuilder a(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /** Adds a form parameter; a null value is not sent. */
    public RequestBuilder b(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** Sets the url. */
    public RequestBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** Builds the call. */
    public RequestCall a() {
        return new RequestCall(this);
    }
}
