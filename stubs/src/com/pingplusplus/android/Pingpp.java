// Plain stand-in for the Ping++ payment SDK (not served): it takes no payment and answers every one unpaid ("cancel").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * A payment ends, as with the SDK's payment screen, in the activity's onActivityResult with
 * REQUEST_CODE_PAYMENT, RESULT_OK and the extra pay_result. Here it is always "cancel"; only a
 * caller of sendResult, such as a test, hands another result.
 */
public final class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 240;

    private Pingpp() {
    }

    public static void createPayment(Activity activity, String charge) {
        Log.d("Pingpp", "payment not made, charge " + charge);
        sendResult(activity, "cancel");
    }

    /** Hands payResult to the activity's onActivityResult on the main thread. */
    public static void sendResult(final Activity activity, final String payResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent().putExtra("pay_result", payResult)
                        .putExtra("error_msg", "").putExtra("extra_msg", "");
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
