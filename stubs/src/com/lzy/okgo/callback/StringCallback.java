// Stand-in for the OkGo HTTP client (not served by Maven Central): delivers the body as a String.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Reads the body as text, in the charset the response declares (UTF-8 when none). */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
