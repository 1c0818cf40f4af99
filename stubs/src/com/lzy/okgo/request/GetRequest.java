// Stand-in for the OkGo HTTP client (not served by Maven Central): a GET request.
package com.lzy.okgo.request;

/** Sends the parameters as the URL's query. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder prepare(okhttp3.Request.Builder builder) {
        return builder.url(urlWithQuery(params)).get();
    }
}
