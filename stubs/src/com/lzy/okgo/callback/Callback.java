// Stand-in for the OkGo HTTP client (not served by Maven Central): the base of the result callbacks.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * convertResponse runs on an OkHttp thread and turns a 2xx response into the body; onSuccess and
 * onError then run on the main thread.
 */
public abstract class Callback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    /** Called for an I/O error or a non-2xx status; the request has logged the cause already. */
    public void onError(Response<T> response) {
    }
}
