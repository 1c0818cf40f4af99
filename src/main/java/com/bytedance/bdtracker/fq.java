package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import cn.mivevia.android.clanshelper.app.R;

/**
 * Lets the user pick the Ping++ pay channel (WeChat "wx" or Alipay "alipay") and pay with tvGoPayNow.
 */
public class fq extends Dialog {

    public fq(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class b {
        private final fq dialog;
        private final RadioGroup channels;

        public b(Activity activity) {
            dialog = new fq(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_pay_channel);
            channels = dialog.findViewById(R.id.rgPayChannel);
        }

        public fq a() {
            return dialog;
        }

        /** The listener gets the clicks on tvGoPayNow. */
        public b a(View.OnClickListener listener) {
            dialog.findViewById(R.id.tvGoPayNow).setOnClickListener(listener);
            return this;
        }

        /** The channel id of the checked option. */
        public String b() {
            return channels.getCheckedRadioButtonId() == R.id.rbAlipay ? "alipay" : "wx";
        }
    }
}
