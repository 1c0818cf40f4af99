/*
 * Shows toasts with an icon and a duration, and builds dialogs from DialogParams.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DialogProvider {
    void showToast(Context context, String tipMsg, Drawable iconDrawable, int duration);

    Dialog createDialog(DialogParams params);
}
