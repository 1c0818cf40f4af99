/*
 * Builds and shows standard AlertDialogs from a DialogParams bundle, routing positive, negative
 * and cancel events to the params' listener when one is set, and serves as a DialogProvider by
 * delegating createDialog to the static builder and showToast to a plain Toast.
 */
package com.bytedance.bdtracker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogHelper implements DialogProvider {

    public static Dialog buildDialog(final DialogParams params) {

        // Null params yield a null dialog rather than an exception, so callers must check the
        // result.
        if (params == null) {
            return null;
        }

        final AlertDialog dialog;

        // The builder's show() both creates and displays the dialog, so the settings below are
        // applied to a dialog already on screen.
        dialog = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onPositiveClick(dialog);
                        }
                    }
                })
                .setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onNegativeClick(dialog);
                        }
                    }
                })
                .show();

        // This governs outside taps only; the back key can still cancel and reach onCancel below.
        dialog.setCanceledOnTouchOutside(params.cancelable);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.listener != null) {
                    params.listener.onCancel(dialog);
                }
            }
        });

        // A null icon leaves the dialog without one.
        Drawable drawable = params.icon;
        if (drawable != null) {
            dialog.setIcon(drawable);
        }

        return dialog;
    }

    @Override
    public void showToast(@Nullable Context context, String tipMsg, Drawable iconDrawable, int duration) {
        Toast.makeText(context, tipMsg,
                duration).show();
    }

    @Override
    public Dialog createDialog(@NonNull DialogParams params) {
        return buildDialog(params);
    }
}
