/*
 * Base activity that checks the server for a newer app version and walks the user through the
 * update. checkUpdate fetches and parses the update info and decides whether to skip it, show
 * script notices, or continue. Continuing first asks for storage permission; promptUpdate then
 * either offers to install an APK that is already downloaded, shows a forced-update dialog whose
 * button downloads through UpdateClickListener, or downloads an optional update silently in the
 * background. The time of the last cancel and the last script version seen are kept in settings.
 * installApk hands the file to the system installer.
 */
package com.bytedance.bdtracker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.AppUpdate;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UpdateActivity
extends BaseDialogActivity
implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Request code used when asking for REQUEST_INSTALL_PACKAGES.
     */
    private static final int PERMISSION_REQUEST_CODE = 6666;
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 102;
    /**
     * Null until a check succeeds; promptUpdate does nothing while it is null.
     */
    public AppUpdate appUpdate;
    /**
     * Set when a check starts. While it is true, non-verbose calls return at once; verbose calls
     * always go through.
     */
    public boolean checkingUpdate;
    /**
     * Loaded in onCreate, so checkUpdate must not run before onCreate.
     */
    public AppSettings settings;

    public UpdateActivity() {
        this.appUpdate = null;
        this.checkingUpdate = false;
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(this, "cn.mivevia.android.clanshelper.app.fileprovider", apkFile), "application/vnd.android.package-archive");
            // From O onward, if the app may not request installs yet, the permission is requested,
            // but the intent below is still started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.getPackageManager().canRequestPackageInstalls()) {
            	ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, PERMISSION_REQUEST_CODE);
            }
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        }
        // The installer is started only when some activity resolves the intent; otherwise nothing
        // happens.
        List<ResolveInfo> activities = this.getPackageManager().queryIntentActivities(intent, 0);
        if (activities.size() > 0) {
            this.startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        block1 : {
            MyLog.print("onPermissionsDenied requestCode:" + requestCode);
            // Leaving the labelled block ignores denials of any other request code.
            if (requestCode != PERMISSION_REQUEST_CODE_STORAGE) break block1;
            // A permanent denial sends the user to app settings; a plain denial of a forced update
            // (type 1) closes the activity.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                Toast.makeText(this, this.getString(R.string.rationale_permission_storage), Toast.LENGTH_LONG).show();
                // 进入应用设置界面
                CommonUtil.startSettingActivity(this, PERMISSION_REQUEST_CODE_STORAGE);
            } else if(this.appUpdate != null && appUpdate.getUpdateType() == 1) {
            	this.finish();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        MyLog.d("permission onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        MyLog.d("permission onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        MyLog.d("permission onRationaleDenied:" + requestCode);
    }

    /**
     * verbose marks a user-started check. It bypasses the in-progress guard, shows connection
     * errors and calls onAlreadyLatest, but suppresses script notices.
     */
    public void checkUpdate(final boolean verbose) {
        if (this.checkingUpdate && !verbose) {
            return;
        }
        this.checkingUpdate = true;
        // Read before the request, so the seven-day comparison uses the value from when the check
        // started.
        final long lastCancelTime = this.settings.getUpdateMillis();
        String channel = AnalyticsConfig.getChannel(this.getApplication());
        OkGo.<String>get(ApiConfig.baseUrl + "/check_update").params("channel", channel).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (verbose) {
                    Toast.makeText(UpdateActivity.this, getString(R.string.conn_server_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                RespBase<AppUpdate> base;
                // A parse failure is logged and treated like a non-zero code: nothing further
                // happens.
                try {
                    base = JSON.parseObject(body, new TypeReference<RespBase<AppUpdate>>() {}.getType());
                } catch (Exception e) {
                    MyLog.printError(e);
                    base = null;
                }
                if (base != null && base.getCode() == 0) {
                    int versionCode = CommonUtil.getVersionCode(UpdateActivity.this);
                    UpdateActivity.this.appUpdate = base.getData();
                    AppUpdate update = UpdateActivity.this.appUpdate;
                    if (update != null) {
                        // Already up to date when the installed versionCode is at least
                        // newVersion, for example 57 installed against 57 offered.
                        if (versionCode >= update.getNewVersion()) {
                            MyLog.print("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\uff0c\u4e0d\u9700\u8981\u5347\u7ea7");
                            if (verbose) {
                                UpdateActivity.this.onAlreadyLatest();
                            }
                            int scriptVersion = UpdateActivity.this.settings.getScriptVersion();
                            // A notice needs a non-empty description and either a server script
                            // version above the stored one or scriptType 1. Example: stored 3,
                            // server 4, type 0 shows one dialog and stores 4, so the next check
                            // shows nothing. With type 1 the notice appears on every non-verbose
                            // check.
                            if (!verbose && (UpdateActivity.this.appUpdate.getScriptVersion() > scriptVersion || UpdateActivity.this.appUpdate.getScriptType() == 1)
                                    && !TextUtils.isEmpty(UpdateActivity.this.appUpdate.getScriptDesc())) {
                                // The version is stored before the dialog is shown, so a type-0
                                // notice is not repeated even if the app closes while it is open.
                                UpdateActivity.this.settings.setScriptVersion(UpdateActivity.this.appUpdate.getScriptVersion());
                                if (UpdateActivity.this.appUpdate.getScriptType() == 1) {
                                    NoticeDialog.Builder builder = new NoticeDialog.Builder(UpdateActivity.this);
                                    NoticeDialog dialog = builder.create();
                                    builder.setContent(UpdateActivity.this.appUpdate.getScriptDesc(), null, UpdateActivity.this.getString(R.string.i_know), true);
                                    builder.setIcon(R.mipmap.loading_icon);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                } else {
                                    // The confirm dialog shows a title only when one is present;
                                    // both kinds of notice block Back and outside touches.
                                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(UpdateActivity.this, !TextUtils.isEmpty(UpdateActivity.this.appUpdate.getScriptTitle()));
                                    ConfirmDialog dialog = builder.create();
                                    builder.setContent(UpdateActivity.this.appUpdate.getScriptTitle(), UpdateActivity.this.appUpdate.getScriptDesc(), null,
                                            UpdateActivity.this.getString(R.string.i_know), true);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                            return;
                        }
                        int updateType = UpdateActivity.this.appUpdate.getUpdateType();
                        // Being below minVersion forces the update whatever type the server sent;
                        // for example installed 10, minimum 12 and new 15 gives type 1.
                        if (versionCode < UpdateActivity.this.appUpdate.getMinVersion()) {
                            updateType = 1;
                        }
                        // a cancelled optional update is not offered again for 7 days
                        if (updateType == 0 && System.currentTimeMillis() - lastCancelTime < DateUtils.WEEK_IN_MILLIS) {
                            MyLog.print("\u5982\u679c\u4e0d\u662f\u5f3a\u5236\u5347\u7ea7\u7c7b\u578b\uff0c\u7528\u6237\u53d6\u6d88\u4e86\u66f4\u65b0\u4e4b\u540e\uff0c7\u65e5\u4e4b\u5185\u4e0d\u518d\u68c0\u67e5\u66f4\u65b0");
                            return;
                        }
                        // The adjusted type is written back, so promptUpdate and the download
                        // callback see a forced update.
                        UpdateActivity.this.appUpdate.setUpdateType(updateType);
                        UpdateActivity.this.requestStorageAndInstall();
                    }
                }
            }
        });
    }

    public boolean hasPhoneStatePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Empty hook that a subclass can override to react when a user-started check finds nothing
     * new.
     */
    public void onAlreadyLatest() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settings = Injector.get(this.getApplicationContext(), AppSettings.class);
    }

    public void promptUpdate() {
        AppUpdate update = this.appUpdate;
        if (update == null) {
            return;
        }
        String apkUrl = update.getApkUrl();
        int updateType = this.appUpdate.getUpdateType();
        String downloadDir = CommonUtil.getSdcardPath(this) + File.separator + "YunMaoWan" + File.separator + "download";
        // The file name carries the new version, for example clanshelper_57.apk, which lets the
        // cleanup below compare versions.
        String apkName = String.format("clanshelper_%d.apk", this.appUpdate.getNewVersion());
        final File apkFile = new File(downloadDir, apkName);
        // If checkDirs returns false, nothing at all is shown or downloaded.
        if (CommonUtil.checkDirs(downloadDir)) {
            // remove packages of older versions
            for (File file : new File(downloadDir).listFiles()) {
                // Removes .apk files whose number is lower than the new version; for example
                // clanshelper_56.apk is deleted when 57 is offered.
                if (file.getName().toLowerCase().endsWith(".apk")
                        && CommonUtil.extractNumberInText(file.getName()) < this.appUpdate.getNewVersion()) {
                    file.delete();
                }
            }
            if (apkFile.exists()) {
                MyLog.print("\u6587\u4ef6\u5b58\u5728\uff0c\u5f39\u6846\u63d0\u793a\u8fdb\u884c\u66f4\u65b0\u3002");
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, true);
                final ConfirmDialog dialog = builder.create();
                // Forced updates pass no cancel text. For optional ones, cancelling records the
                // current time, which starts the seven-day window in checkUpdate.
                String cancelText = updateType == 0 ? getString(R.string.cancel) : null;
                builder.setContent(this.appUpdate.getTitle(), this.appUpdate.getDesc(), cancelText, getString(R.string.update), false)
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tvBtnLeft:
                                dialog.dismiss();
                                UpdateActivity.this.settings.setUpdateMillis(System.currentTimeMillis());
                                break;
                            case R.id.tvBtnRight:
                                UpdateActivity.startInstall(UpdateActivity.this, apkFile);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // A forced update also blocks Back and outside touches, so the only way out is to
                // install.
                if (updateType == 1) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
                dialog.show();
            } else if (updateType == 1) {
                MobclickAgent.onEvent(this, "update_force_dialog");
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, true);
                ConfirmDialog dialog = builder.create();
                builder.setContent(this.appUpdate.getTitle(), this.appUpdate.getDesc(), null, getString(R.string.update), false)
                        .setOnClickListener(new UpdateClickListener(this, dialog, apkUrl, downloadDir, apkFile, updateType));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // Optional and not yet downloaded: the download runs silently under a temp name
                // and shows no dialog; the renamed file is found by a later promptUpdate, which
                // then offers to install it.
                MyLog.print("\u540e\u53f0\u6c89\u9ed8\u4e0b\u8f7d\u5f00\u59cb");
                OkGo.<File>get(apkUrl).execute(new FileCallback(downloadDir, "clanshelper_temp.apk") {
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        MyLog.e("\u540e\u53f0\u6c89\u9ed8\u4e0b\u8f7d\u5931\u8d25");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        File file = response.body();
                        // The old target is removed first so the temp file can take the versioned
                        // name.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        file.renameTo(apkFile);
                        MyLog.print("\u540e\u53f0\u6c89\u9ed8\u4e0b\u8f7d\u6210\u529f\uff1a" + file.getAbsolutePath());
                    }
                });
            }
        }
    }

    /**
     * EasyPermissions calls this method again once the storage permission for code 102 is granted,
     * so the prompt continues without another click.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE_STORAGE)
    public void requestStorageAndInstall() {
        if (this.hasStoragePermission()) {
            this.promptUpdate();
        } else {
            EasyPermissions.requestPermissions(this, this.getString(R.string.rationale_permission_storage), PERMISSION_REQUEST_CODE_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Static bridge that lets other classes in the package reach the private installApk.
     */
    public static void startInstall(UpdateActivity updateActivity, File file) {
        updateActivity.installApk(file);
    }
}
