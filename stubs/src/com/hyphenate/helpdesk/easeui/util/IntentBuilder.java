// Plain stand-in for the Hyphenate customer-service chat SDK (not served): the intent that opens its chat screen.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

/** The chat screen belongs to the SDK: the intent names it by action, in the app's package. */
public class IntentBuilder {

    public static final String ACTION_CHAT = "com.hyphenate.helpdesk.action.CHAT";
    public static final String EXTRA_SERVICE_IM_NUMBER = "service_im_number";
    public static final String EXTRA_TITLE_NAME = "title_name";

    private final Context context;
    private String serviceImNumber;
    private String titleName;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setServiceIMNumber(String serviceImNumber) {
        this.serviceImNumber = serviceImNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public Intent build() {
        return new Intent(ACTION_CHAT).setPackage(context.getPackageName())
                .putExtra(EXTRA_SERVICE_IM_NUMBER, serviceImNumber)
                .putExtra(EXTRA_TITLE_NAME, titleName);
    }
}
