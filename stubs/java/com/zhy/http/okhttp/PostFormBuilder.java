// Stand-in for the OkHttpUtils form request builder (returned by OkHttpUtils.post(), not available here): collects headers, form params and the url.
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    String url;

    PostFormBuilder() {
    }

    /** Adds a request header. */
    public PostFormBuilder addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /** Adds a form parameter; a null value is not sent. */
    public PostFormBuilder addParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** Sets the url. */
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Builds the call. */
    public RequestCall build() {
        return new RequestCall(this);
    }
}
