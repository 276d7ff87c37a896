// Stand-in for the ThinkAndroid request parameters (com.ta.util.http.RequestParams, not available here): form fields in insertion order; a null value is not stored.
package com.ta.util.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    /** Puts a form field. A null key or value is ignored, so it is not sent. */
    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        params.put(key, value);
    }

    Map<String, String> getParams() {
        return params;
    }
}
