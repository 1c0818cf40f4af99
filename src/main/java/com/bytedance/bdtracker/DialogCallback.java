package com.bytedance.bdtracker;

/**
 * Result of a dialog, such as the minutes of the lucky draw.
 */
public interface DialogCallback {

    void onSuccess(String result);
}
