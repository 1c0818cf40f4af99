/*
 * A dialog with an icon, an optional title, a message and one button, set up through its Builder.
 * The Builder inflates dialog_notice and finds its views in the constructor, so the setters fill
 * views that already exist. create returns that same dialog each time.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;

/**
 * A notice with an icon and one button.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener {
        private final NoticeDialog dialog;
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView button;
        /**
         * Stays false until setContent sets it, so before then a button click leaves the dialog
         * open.
         */
        private boolean dismissOnClick;

        public Builder(Context context) {
            dialog = new NoticeDialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_notice);
            iconView = dialog.findViewById(R.id.ivIcon);
            titleView = dialog.findViewById(R.id.tvTitle);
            messageView = dialog.findViewById(R.id.tvMessage);
            button = dialog.findViewById(R.id.tvBtnRight);
            // The Builder itself handles the button click and reads dismissOnClick at click time.
            button.setOnClickListener(this);
        }

        public NoticeDialog create() {
            return dialog;
        }

        /**
         * A null title is hidden; dismissOnClick closes the dialog on the button.
         */
        public Builder setContent(String message, String title, String buttonText, boolean dismissOnClick) {
            messageView.setText(message);
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            // setText still runs for a null title, and the view is only hidden.
            titleView.setText(title);
            button.setText(buttonText);
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setIcon(int resId) {
            iconView.setImageResource(resId);
            return this;
        }

        @Override
        public void onClick(View view) {
            if (dismissOnClick) {
                dialog.dismiss();
            }
        }
    }
}
