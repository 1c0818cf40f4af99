/*
 * Downloads an update APK through OkGo while keeping a horizontal progress dialog on the
 * listener's activity up to date. On error it dismisses that dialog. On success it moves the
 * downloaded temp file to the listener's final APK path and, for update type 1, starts the
 * install. All its state is read from the UpdateClickListener passed in, which must outlive the
 * download.
 */
package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public class ApkDownloadCallback extends FileCallback {
    public final UpdateClickListener listener;

    public ApkDownloadCallback(UpdateClickListener listener, String path, String fileName) {
        super(path, fileName);
        this.listener = listener;
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        // A totalSize of zero or less (length not known yet) yields 0 instead of dividing by zero;
        // for example 512 of 2048 bytes gives 25.0.
        double percent = progress.totalSize > 0 ? 1.0 * progress.currentSize / progress.totalSize * 100 : 0;
        MyLog.print("currSize:" + progress.currentSize + ", totalSize:" + progress.totalSize + ", ratio:" + percent);
        // The cast truncates, so 99.9 shows as 99 and the dialog reads 100% only once every byte
        // has arrived.
        int ratio = (int) percent;
        listener.activity.showProgressDialog(R.layout.dialog_progress_h, listener.activity.getString(R.string.downloading) + "... " + ratio + "%", false, ratio);
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        listener.activity.dismissProgress();
    }

    @Override
    public void onSuccess(Response<File> response) {
        // 下载成功
        File file = response.body();
        // The old file at the target path is removed first so the temp file can take its name.
        if (listener.apkFile.exists()) {
            listener.apkFile.delete();
        }
        file.renameTo(listener.apkFile);
        MyLog.print(file.getAbsolutePath());

        // Only type 1 installs straight away; for other types the file just stays at apkFile.
        if (listener.updateType == 1)
            UpdateActivity.startInstall(listener.activity, listener.apkFile);
    }
}
