/*
 * A dialog that switches the app's test mode and then restarts the process. Tapping one of the
 * three mode views, or confirming a non-empty URL, stores the choice in AppSettings. restartApp
 * then clears the logged-in user and ends the process. Views are bound in onCreate, and show
 * widens the window after it appears.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.utils.MyLog;

public class TestModeDialog extends Dialog implements View.OnClickListener {

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show() so the dialog spans the full width,
        // with its height fitted to the content.
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
    }

    public Activity activity;
    public AppSettings settings;

    public TestModeDialog(@androidx.annotation.NonNull Activity
                          context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        this.settings = Injector.get(context, AppSettings.class);
    }

    /**
     * Order matters here: the dialog is dismissed and user state is cleared before finishAffinity
     * closes the task's activities, and killProcess comes last because nothing after it runs.
     */
    private void restartApp() {
        this.dismiss();
        SessionHelper.setUser(null);
        settings.clearUser();
        MyLog.print("mode getTestMode:" + settings.getTestMode());
        MyLog.print("mode getTestModeUrl:" + settings.getTestModeUrl());
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_test_mode);

        this.bindViews();
    }

    public TextView mode3View;
    public TextView mode2View;
    public TextView mode1View;
    public EditText urlInput;
    public TextView confirmButton;
    public TextView descView;

    private void bindViews() {
        mode3View = findViewById(R.id.tvMode3);
        mode3View.setOnClickListener(this);
        mode2View = findViewById(R.id.tvMode2);
        mode2View.setOnClickListener(this);
        mode1View = findViewById(R.id.tvMode1);
        mode1View.setOnClickListener(this);

        urlInput = findViewById(R.id.etUrl);
        confirmButton = findViewById(R.id.tvBeSure);
        confirmButton.setOnClickListener(this);

        descView = findViewById(R.id.tvDesc);
        String env = "";
        // Only environment 3 adds the coordinator URL to the description; for example, env 3 shows
        // "当前环境：3", then a newline and the URL.
        if (ApiConfig.env == 3) {
            env = "\n Coordinator: " + ApiConfig.coordinatorUrl;
        }
        descView.setText("当前环境：" + ApiConfig.env + env);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMode1:
                settings.setTestMode(1);
                restartApp();
                break;
            case R.id.tvMode2:
                MyLog.print("[tvMode2 clicked]");
                settings.setTestMode(2);
                restartApp();
                break;
            case R.id.tvMode3: {
                settings.setTestMode(3);
                // Choosing mode 3 directly clears any stored URL, while the confirm button stores
                // its URL along with the same mode.
                settings.setTestModeUrl(null);
                restartApp();
                break;
            }

            case R.id.tvBeSure: {
                // Input is trimmed, so blank or whitespace-only input just dismisses the dialog
                // without changing settings or restarting.
                String url = urlInput.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    this.dismiss();
                } else {
                    settings.setTestModeUrl(url);
                    settings.setTestMode(3);
                    restartApp();
                }
                break;
            }
        }
    }

}
