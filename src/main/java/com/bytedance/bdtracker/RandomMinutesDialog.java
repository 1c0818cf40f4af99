/*
 * A dialog that cannot be cancelled, used for a random draw of minutes. onCreate inflates the
 * layout and wires the views. Tapping the draw text disables it, starts the random text view and
 * forwards the tap to an optional click listener. The callback from setCallBack reaches the random
 * text view only once, in initViews, so it must be set before the dialog is first created.
 * setMinutes and getResult both act on the random text view, which exists only after onCreate.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.ui.RandomTextView;
import cn.mivevia.android.clanshelper.utils.MyLog;

import java.util.Random;

/**
 * 抽福利
 */
public class RandomMinutesDialog extends Dialog {

    public Activity activity;
    public RandomTextView randomTextView;
    public View.OnClickListener clickListener;
    public TextView luckyDrawText;
    /**
     * Read only in initViews; setting it after creation does not reach randomTextView.
     */
    public DialogCallback callBack;

    public RandomMinutesDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_random_minutes);
        // Back presses and outside touches cannot close it; it closes through dismiss, for example
        // from setMinutes with a value of zero or less.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // After show, the window spans the full width and wraps its content in height.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
    }

    private void initViews() {
        luckyDrawText = findViewById(R.id.tvLuckyDraw);
        randomTextView = findViewById(R.id.randomTextView);
        // nextInt(500) gives 0..499, so the duration is 2000 to 2499 ms; for example, a draw of
        // 137 gives 2137.
        int randomMillis = new Random().nextInt(500) + 2000;
        MyLog.print("randomMillis:" + randomMillis);
        randomTextView.setRandomMillis(randomMillis);
        randomTextView.setCallBack(callBack);
        luckyDrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckyDrawText.setTextColor(ContextCompat.getColor(activity, R.color.lucky_color_trans));
                // Disabling the text lets the draw start only once per dialog.
                luckyDrawText.setEnabled(false);
                randomTextView.start();
                if (clickListener != null) {
                    clickListener.onClick(luckyDrawText);
                }
            }
        });
    }

    public void setMinutes(int minutes) {
        // A positive value goes to randomTextView and is silently skipped if the dialog is not yet
        // created; zero or a negative value closes the dialog instead.
        if (minutes > 0) {
            if (randomTextView != null) {
                randomTextView.setMinutes(minutes);
            }
        } else {
            dismiss();
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallBack(DialogCallback callBack) {
        this.callBack = callBack;
    }

    public int getResult() {
        // Valid only after onCreate, since randomTextView is null until then.
        return randomTextView.getResult();
    }
}
