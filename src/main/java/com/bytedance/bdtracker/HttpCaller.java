/*
 * Contract for sending a request with name-value parameters to a URL, returning a response or
 * throwing IOException.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.util.List;

public interface HttpCaller {
    HttpResponse execute(String url, List<NameValuePair> params) throws IOException;
}
