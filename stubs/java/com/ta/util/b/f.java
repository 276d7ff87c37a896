// Stand-in for the ThinkAndroid request parameters (obfuscated com.ta.util.b.f, not available here): form fields in insertion order; a null value is not stored.
package com.ta.util.b;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    private final Map<String, String> params = new LinkedHashMap<>();

    public f() {
    }

    /** Puts a form field. A null key or value is ignored, so it is not sent. */
    public void a(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        params.put(key, value);
    }

    Map<String, String> getParams() {
        return params;
    }
}
