/*
 * The fields that a DialogProvider's createDialog takes: the texts, an icon, a cancel flag and a
 * listener for the two buttons and for cancellation.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * What DialogHelper builds a dialog from.
 */
public class DialogParams {
    public Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public boolean cancelable;
    public Drawable icon;
    public Listener listener;

    /**
     * Receives the dialog interface for each outcome: positive click, negative click or cancel.
     */
    public interface Listener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
