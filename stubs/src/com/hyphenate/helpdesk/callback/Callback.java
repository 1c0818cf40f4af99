// Plain stand-in for the Hyphenate customer-service chat SDK (not served): the result of a chat call.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
