// Stand-in for the OkGo HTTP client (not served by Maven Central): a set of request headers.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Header names mapped to values, in insertion order; put replaces an earlier value. */
public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(headers);
    }
}
