// Stand-in for the OkGo HTTP client (not served by Maven Central): the result handed to callbacks.
package com.lzy.okgo.model;

/** The converted body of a successful response; null when handed to onError. */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
