/*
 * A themed AlertDialog with nothing added, and its Builder only remembers the context and theme.
 */
package com.bytedance.bdtracker;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The loading and progress dialog; the caller sets its content view.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * Each call builds a new dialog, so one Builder can make several.
         */
        public LoadingDialog build() {
            return new LoadingDialog(context, themeResId);
        }
    }
}
