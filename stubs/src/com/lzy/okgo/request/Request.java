// Stand-in for the OkGo HTTP client (not served by Maven Central): the shared request builder.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Collects headers, parameters and a tag, then runs the call on OkHttp's threads and hands the
 * result to the callback on the main thread. Builder methods return the request itself, typed as
 * R, so chains keep their type. A later value for the same header or parameter name replaces the
 * earlier one; the trailing boolean arguments of params are accepted and not used.
 */
public abstract class Request<T, R extends Request<T, R>> {

    private static final String TAG = "OkGo";

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(String name, String value) {
        headers.put(name, value);
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.putAll(httpHeaders.asMap());
        return self();
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value == null ? "" : value);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            params(e.getKey(), e.getValue());
        }
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** The URL given to the request plus the given parameters as its query. */
    protected HttpUrl urlWithQuery(Map<String, String> query) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Builds the OkHttp request from what was collected; applies method, URL and body. */
    protected abstract okhttp3.Request.Builder prepare(okhttp3.Request.Builder builder);

    public void execute(final Callback<T> callback) {
        final Call call;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            if (tag != null) {
                builder.tag(tag);
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(prepare(builder).build());
        } catch (RuntimeException e) {
            // A malformed URL or header ends up in onError like any other failure.
            deliverError(null, callback, e);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(c, callback, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(c, callback, callback.convertResponse(response), null);
                } catch (Exception e) {
                    deliverError(c, callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(Call call, Callback<T> callback, Exception e) {
        if (call != null && call.isCanceled()) {
            return;
        }
        Log.w(TAG, "request to " + url + " failed", e);
        deliver(call, callback, null, e);
    }

    private void deliver(final Call call, final Callback<T> callback, final T body,
            final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(new Response<>(body));
                } else {
                    callback.onError(new Response<T>(null));
                }
            }
        });
    }
}
