/*
 * Base activity that owns three reusable dialogs (a loading spinner, a confirm box and a progress
 * dialog), each kept in a field, built lazily on first show and reused until cleared. Dismissing
 * the loading or confirm dialog nulls its field, so the next show rebuilds it with fresh options.
 * The progress dialog stays cached together with its tipText and progressBar views. Lifecycle
 * callbacks forward to MobclickAgent on resume and pause and to StatisticsHelper on start and
 * stop, and initTitleBar wires the title bar's left area to finish().
 */
package com.bytedance.bdtracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.ui.EaseTitleBar;

import com.umeng.analytics.MobclickAgent;

public class BaseDialogActivity extends BaseActivity {

    public EaseTitleBar titleBar;
    public ConfirmDialog confirmDialog;
    public LoadingDialog progressDialog;
    public TextView tipText;
    public ProgressBar progressBar;
    public LoadingDialog loadingDialog;

    /**
     * Shows the loading dialog with no tip text; cancelable applies only if the dialog is not
     * already built.
     */
    public void showLoading(boolean cancelable) {
        showLoadingDialog(cancelable, null);
    }

    public void showConfirm(CharSequence msg, boolean finishOnClick) {
        // Here finishOnClick decides whether the activity finishes after a button click; tapping
        // outside always cancels.
        showConfirmDialog(msg, getString(R.string.i_know), null, true, finishOnClick);
    }

    public void showProgress(String message, boolean touchCancel, int progress) {
        // Type 0 selects the dialog_custom_progress layout, but only when the progress dialog has
        // not been built yet.
        showProgressDialog(0, message, touchCancel, progress);
    }

    /**
     * Updates the bar only while the progress dialog is on screen; values sent while it is hidden
     * are dropped, not stored.
     */
    public void setProgress2(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Does nothing unless the dialog is showing, so a built but hidden dialog stays cached with
     * its original options.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dismissConfirm() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Keeps progressDialog after dismissing, so the next showProgressDialog reuses the same views
     * and layout type and only updates text and progress.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run after the content view is set; when the layout has no titleBar view, findViewById
     * returns null and no listener is attached.
     */
    public void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so MobclickAgent sees each foreground period.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // startPage here and endPage in onStop bracket each visible period.
        StatisticsHelper.startPage(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsHelper.endPage(this);
    }

    public void showLoadingDialog(boolean cancelable, String msg) {
        // cancelable and msg take effect only when the dialog is built; an existing dialog is
        // reshown unchanged.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this, R.style.CustomDialog).build();
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            loadingDialog.setView(contentView, 0, 0, 0, 0);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            TextView tvTip = contentView.findViewById(R.id.tvTip);
            // A null or empty msg hides the tip view instead of leaving a blank line.
            if (!TextUtils.isEmpty(msg)) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(msg);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showConfirmDialog(CharSequence msg, String btnTxt, String secondBtnTxt,
                                  boolean touchCancel, final boolean finishOnClick) {
        // A second call while the dialog is up is ignored, so the first message and its
        // finishOnClick setting stay in force.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, false);
        confirmDialog = builder.create();
        builder
                .setContent(null, msg, secondBtnTxt, btnTxt, false)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons behave the same: dismiss, clear the field so the next call
                        // builds a new dialog, then finish if asked.
                        switch (view.getId()) {
                            case R.id.tvBtnLeft:
                            case R.id.tvBtnRight:
                                confirmDialog.dismiss();
                                confirmDialog = null;
                                if (finishOnClick) {
                                    finish();
                                }
                                break;
                        }
                    }
                });
        // Cancelling by an outside tap leaves confirmDialog set but not showing, so the isShowing
        // check above still lets a later call replace it.
        confirmDialog.setCanceledOnTouchOutside(touchCancel);
        confirmDialog.show();
    }

    public void showProgressDialog(int type, String title, boolean touchCancel, int progress) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(this, R.style.CustomProgressDialog)
                    .build();
            View contentView;
            // Any nonzero type picks the horizontal dialog_progress_h layout.
            if (type == 0) {
                contentView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_progress, null);
            } else {
                contentView = LayoutInflater.from(this).inflate(R.layout.dialog_progress_h, null);
            }
            progressDialog.setView(contentView, 0, 0, 0, 0);
            progressDialog.setCanceledOnTouchOutside(touchCancel);
            tipText = contentView.findViewById(R.id.tvTip);
            progressBar = contentView.findViewById(R.id.progressBar);
        }
        // Unlike the layout and touchCancel, the title is applied on every call, including when
        // the dialog is already built.
        if (TextUtils.isEmpty(title)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(title);
        }
        // A progress of 0 or less leaves the bar at its previous value; for example, showing again
        // with 0 after 60 still displays 60.
        if (progress > 0) {
            progressBar.setProgress(progress);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
