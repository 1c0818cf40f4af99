/*
 * Handles clicks on the forced-update dialog. A click on the right button records an analytics
 * event, closes the dialog, shows a progress dialog at 0%, and starts an OkGo download into
 * downloadDir under a temp name. The ApkDownloadCallback it creates reads activity, apkFile and
 * updateType back from this object to update progress, move the file and start the install. Clicks
 * from any other view do nothing.
 */
package com.bytedance.bdtracker;

import android.view.View;

import cn.mivevia.android.clanshelper.app.R;

import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UpdateClickListener implements View.OnClickListener{
    public final UpdateActivity activity;
    public final ConfirmDialog dialog;
    public final String apkUrl;
    public final String downloadDir;
    /**
     * Passed through to the download callback, which installs automatically only when this is 1.
     */
    public final int updateType;
    /**
     * Final versioned path; the download first lands as clanshelper_temp.apk in downloadDir and is
     * renamed when it finishes.
     */
    public final File apkFile;

    public UpdateClickListener(UpdateActivity activity, ConfirmDialog dialog, String apkUrl, String downloadDir, File apkFile, int updateType) {
        this.activity = activity;
        this.dialog = dialog;
        this.apkUrl = apkUrl;
        this.downloadDir = downloadDir;
        this.apkFile = apkFile;
        this.updateType = updateType;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.tvBtnRight:
                MobclickAgent.onEvent(activity, "update_go_to");
                dialog.dismiss();
                // 显示弹框dialog
                activity.showProgressDialog(R.layout.dialog_progress_h, activity.getString(R.string.start_download), false, 0);
                // 开始下载
                OkGo.<File>get(apkUrl)
                        .execute(new ApkDownloadCallback(this, downloadDir, "clanshelper_temp.apk"));
                break;
        }
    }
}
