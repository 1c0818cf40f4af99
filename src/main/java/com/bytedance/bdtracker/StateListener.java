/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package com.bytedance.bdtracker;

public interface StateListener {

    void onShow();

    void onHide();
}
