/*
 * A dialog whose Builder inflates dialog_confirm, binds the title, message and two buttons, and
 * sends both button clicks through one handler. Callers set the content and an optional listener
 * and then take the dialog from create. The listener tells the buttons apart by the view it is
 * given. When dismissOnClick is set, the dialog closes before the listener runs.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;

/**
 * A message with one or two buttons (tvBtnLeft, tvBtnRight) and an optional title.
 */
public class ConfirmDialog extends Dialog {

    /**
     * The Builder passes the CustomDialog style as the theme.
     */
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Owns one dialog made in its constructor, and create returns that same instance every time.
     */
    public static class Builder implements View.OnClickListener {
        private final ConfirmDialog dialog;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView leftButton;
        private final TextView rightButton;
        private View.OnClickListener clickListener;
        private boolean dismissOnClick;

        public Builder(Context context, boolean showTitle) {
            dialog = new ConfirmDialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_confirm);
            titleView = dialog.findViewById(R.id.tvTitle);
            messageView = dialog.findViewById(R.id.tvMessage);
            leftButton = dialog.findViewById(R.id.tvBtnLeft);
            rightButton = dialog.findViewById(R.id.tvBtnRight);
            // GONE takes the title out of the layout, so the title leaves no blank space.
            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            // Both buttons use this Builder as their listener, and onClick below decides about
            // dismissal and forwards the click.
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }

        public ConfirmDialog create() {
            return dialog;
        }

        /**
         * A null left text hides the left button; dismissOnClick closes the dialog on either button.
         */
        public Builder setContent(String title, CharSequence message, String leftText, String rightText, boolean dismissOnClick) {
            titleView.setText(title);
            messageView.setText(message);
            // TextUtils.isEmpty hides the button for an empty string as well as for null.
            leftButton.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
            leftButton.setText(leftText);
            rightButton.setText(rightText);
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The dialog closes before the listener is called, so the listener runs with the
            // dialog already dismissed.
            if (dismissOnClick) {
                dialog.dismiss();
            }
            // Without a listener, a click only dismisses the dialog, or does nothing when
            // dismissOnClick is false.
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }
}
