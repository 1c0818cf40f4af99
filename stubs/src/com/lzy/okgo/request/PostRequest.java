// Stand-in for the OkGo HTTP client (not served by Maven Central): a POST request.
package com.lzy.okgo.request;

import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends the upJson or upString text as the body, with the parameters in the URL's query; with
 * neither, the parameters are sent as a form body.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");
    private static final MediaType TEXT = MediaType.get("text/plain;charset=utf-8");

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        body = RequestBody.create(JSON, json);
        return this;
    }

    public PostRequest<T> upString(String text) {
        body = RequestBody.create(TEXT, text);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder prepare(okhttp3.Request.Builder builder) {
        if (body != null) {
            return builder.url(urlWithQuery(params)).post(body);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return builder.url(urlWithQuery(Collections.<String, String>emptyMap())).post(form.build());
    }
}
