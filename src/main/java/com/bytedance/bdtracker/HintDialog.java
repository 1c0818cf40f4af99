/*
 * Provides a dialog whose window is sized once it is shown, plus a builder for a common hint
 * layout. The builder inflates the layout, wires its confirm button to itself, fills in the title,
 * message and button text, and returns the dialog with the chosen cancelability. On confirm, the
 * dialog is dismissed before an optional caller listener runs. Every builder construction also
 * refreshes a static application context.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivevia.streaming.R;

public class HintDialog extends Dialog {
    /**
     * Holds the application context, not an activity, so keeping it in a static field does not pin
     * a screen. Each new builder overwrites it.
     */
    public static Context appContext = null;
    public int width;

    public static Context setAppContext(Context context) {
        appContext = context.getApplicationContext();
        return appContext;
    }

    public HintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // Layout attributes are changed after super.show(), once the window has been created. A
        // width of 0 means none was set and falls back to full width.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (width == 0) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = width;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Takes effect at the next show(); a value of 0 restores full width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The builder acts as the click listener itself, so it can dismiss the dialog before passing
     * the click on.
     */
    public static class HintDialogBuilder implements View.OnClickListener {
        public View contentView;
        public TextView titleView;
        public TextView messageView;
        public TextView confirmButton;
        public View.OnClickListener clickListener;
        public HintDialog dialog;

        public HintDialogBuilder(Context context) {
            setAppContext(context);
            dialog = new HintDialog(context, R.style.Theme_AppCompat_Dialog);
            // Inflated with a null parent; the layout params are supplied when the view is
            // attached to the dialog.
            contentView = View.inflate(context, cn.mivevia.android.clanshelper.app.R.layout.dialog_hint_common, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            confirmButton = contentView.findViewById(cn.mivevia.android.clanshelper.app.R.id.tvKnow);
            confirmButton.setOnClickListener(this);

            titleView = contentView.findViewById(cn.mivevia.android.clanshelper.app.R.id.tvTitle);
            messageView = contentView.findViewById(cn.mivevia.android.clanshelper.app.R.id.tvMessage);
        }

        /**
         * Builds a dialog that can be cancelled by Back and by a touch outside it.
         */
        public HintDialog create() {
            return build(true);
        }

        public HintDialogBuilder setTexts(CharSequence title, CharSequence message, CharSequence confirm) {
            // Only a null title hides the title view; an empty string leaves it visible but blank.
            // A null or empty confirm text keeps the layout's own button label.
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);
            if (!TextUtils.isEmpty(confirm)) {
                confirmButton.setText(confirm);
            }
            return this;
        }

        public HintDialogBuilder setClickListener(View.OnClickListener clickListener) {
            // Optional; it is called after the dialog has already been dismissed.
            this.clickListener = clickListener;
            return this;
        }

        public HintDialog build(boolean cancelable) {
            // Sets the inflated view as the whole content. The transparent window background
            // leaves only the layout visible.
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;

        }

        @Override
        public void onClick(View view) {
            // Only the confirm button is handled; clicks from other views are ignored.
            switch (view.getId()) {
                case cn.mivevia.android.clanshelper.app.R.id.tvKnow:
                    dialog.dismiss();
                    if (clickListener != null)
                        clickListener.onClick(view);
                    break;
            }
        }
    }
}
