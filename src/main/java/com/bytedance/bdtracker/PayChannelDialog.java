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
public class PayChannelDialog extends Dialog {

    public PayChannelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final PayChannelDialog dialog;
        private final RadioGroup channels;

        public Builder(Activity activity) {
            dialog = new PayChannelDialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_pay_channel);
            channels = dialog.findViewById(R.id.rgPayChannel);
        }

        public PayChannelDialog create() {
            return dialog;
        }

        /** The listener gets the clicks on tvGoPayNow. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            dialog.findViewById(R.id.tvGoPayNow).setOnClickListener(listener);
            return this;
        }

        /** The channel id of the checked option. */
        public String getPayChannel() {
            return channels.getCheckedRadioButtonId() == R.id.rbAlipay ? "alipay" : "wx";
        }
    }
}
