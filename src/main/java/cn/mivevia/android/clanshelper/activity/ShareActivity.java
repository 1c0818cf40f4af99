/*
 * Shows the signed-in user's invite count and reward, and lets a registered user share an invite
 * link to WeChat, WeChat Moments or QQ. onCreate wires the views, builds the share board and
 * fetches the invite data. That fetch needs a session token: without one it opens SMS login, and a
 * later login-success event on EventBus runs the fetch again. Tapping the invite button fills
 * umWeb and then opens the board. The platform picked there is stored in shareMedia, and
 * shareToPlatform reads both fields, so the board must only open after umWeb is set. QQ first
 * passes a storage-permission check, and ShareCallback reports each outcome with toasts.
 */
package cn.mivevia.android.clanshelper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.MyInviteInfo;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.SessionHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ShareActivity extends BaseDialogActivity implements View.OnClickListener {

    private Activity activity;
    private TextView inviteNumberView;
    private TextView rewardView;
    private TextView inviteFriendButton;
    private static final int REQUEST_CODE_SHARE = 101;
    /**
     * Platform picked on the share board; it is set before either share path runs and is read by
     * shareToPlatform.
     */
    private SHARE_MEDIA shareMedia;
    private ShareAction shareAction;
    /**
     * Page being shared. It stays null until the invite button is tapped by a registered user and
     * is rebuilt on every such tap.
     */
    private UMWeb umWeb;
    private UMShareListener shareListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initTitleBar();

        activity = this;
        initTitleBar();
        initShareAction();
        loadInviteInfo();

        // Paired with unregister in onDestroy; keep the two together.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the board once; it is shown only later, by shareAction.open() in onClick. The
     * listener created here is reused for every share.
     */
    private void initShareAction() {
        shareListener = new ShareCallback(this);

        shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                        ShareActivity.this.shareMedia = shareMedia;
                        // QQ goes through the storage-permission gate, while the other two
                        // platforms share at once.
                        if (shareMedia == SHARE_MEDIA.QQ) {
                            perReqAndShare();
                        } else {
                            shareToPlatform();
                        }
                    }
                });
    }

    @Override
    public void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        inviteFriendButton = findViewById(R.id.tvInviteFirend);
        inviteFriendButton.setOnClickListener(this);
        inviteNumberView = findViewById(R.id.tvInviteNumber);
        rewardView = findViewById(R.id.tvReward);
    }

    /**
     * Fetches the invite summary, sending the session token in a "token" header. With no user or
     * an empty token it opens SMS login and returns without a request.
     */
    private void loadInviteInfo() {
        if (SessionHelper.getUser() == null || TextUtils.isEmpty(SessionHelper.getUser().getToken())) {
            startActivity(new Intent(ShareActivity.this, SmsCodeLoginActivity.class));
            return;
        }

        GetRequest<String> getRequest = OkGo.<String>get(ApiConfig.serviceUrl + "/myinvite")
                .headers("token", SessionHelper.getUser().getToken());
        getRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // A failed request only runs the default handling, so the two views keep whatever
                // text they already had.
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                RespBase<MyInviteInfo> respBase;
                // A body that cannot be parsed into RespBase<MyInviteInfo> is logged together with
                // its raw text and then ignored.
                try {
                    respBase = JSON.parseObject(s, new TypeReference<RespBase<MyInviteInfo>>() {

                    }.getType());
                } catch (Exception e) {
                    MyLog.e("error server return:" + s);
                    MyLog.printError(e);
                    return;
                }
                // Only code 0 with non-null data updates the views; for example, inviteNum 3 and
                // reward 12 display as "3人" and "12小时".
                if (respBase.getCode() == 0 && respBase.getData() != null) {
                    inviteNumberView.setText(respBase.getData().getInviteNum() + "人");
                    rewardView.setText(respBase.getData().getReward() + "小时");
                }
            }
        });
    }

    /**
     * Shares umWeb to shareMedia through a fresh ShareAction. Both fields are set by the invite
     * click and the board callback before this runs.
     */
    private void shareToPlatform() {
        new ShareAction(activity).withMedia(umWeb)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Static, and holds the activity only through a WeakReference, so the share SDK keeping this
     * listener does not keep the activity reachable; activityRef.get() returns null once the
     * activity has been collected.
     */
    static class ShareCallback implements UMShareListener {
        WeakReference<Activity> activityRef;

        ShareCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            MyLog.d("onStart() called with: platform = [" + share_media + "]");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Runs for every successful result, before any of the platform checks below.
            CommonUtil.abTestUmeng(activityRef.get(), "invite_friend");
            MyLog.d("onResult() called with: platform = [" + share_media + "]");
            // The Weixin favorite platform gets its own message; any other platform gets a success
            // toast unless it is one of the twelve listed.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), share_media + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                        && share_media != SHARE_MEDIA.EMAIL
                        && share_media != SHARE_MEDIA.FLICKR
                        && share_media != SHARE_MEDIA.FOURSQUARE
                        && share_media != SHARE_MEDIA.TUMBLR
                        && share_media != SHARE_MEDIA.POCKET
                        && share_media != SHARE_MEDIA.PINTEREST

                        && share_media != SHARE_MEDIA.INSTAGRAM
                        && share_media != SHARE_MEDIA.GOOGLEPLUS
                        && share_media != SHARE_MEDIA.YNOTE
                        && share_media != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(activityRef.get(), share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            MyLog.d("onError() called with: platform = [" + share_media + "], t = [" + t + "]");
            // Uses the same twelve-platform exclusion list as onResult, so a change to one list
            // needs the same change in the other.
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                    && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.FLICKR
                    && share_media != SHARE_MEDIA.FOURSQUARE
                    && share_media != SHARE_MEDIA.TUMBLR
                    && share_media != SHARE_MEDIA.POCKET
                    && share_media != SHARE_MEDIA.PINTEREST

                    && share_media != SHARE_MEDIA.INSTAGRAM
                    && share_media != SHARE_MEDIA.GOOGLEPLUS
                    && share_media != SHARE_MEDIA.YNOTE
                    && share_media != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(activityRef.get(), share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // A cancelled share is only logged and shows no toast.
            MyLog.d("onCancel() called with: platform = [" + share_media + "]");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from screens the share SDK launched back to UMShareAPI, which delivers
        // them to ShareCallback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvInviteFirend:
                // Sharing needs a token and a registered account; otherwise the SMS login screen
                // opens and nothing is shared.
                if (SessionHelper.getUser() == null ||
                        TextUtils.isEmpty(SessionHelper.getUser().getToken()) ||
                        !SessionHelper.getUser().isRegistered()) {
                    startActivity(new Intent(ShareActivity.this, SmsCodeLoginActivity.class));
                    return;
                }

                // The link carries the user's uid. For example, uid 42 gives ApiConfig.serviceUrl +
                // "/InviteRegister/index.html?UserId=42".
                umWeb = new UMWeb(ApiConfig.serviceUrl + "/InviteRegister/index.html" + "?UserId=" + SessionHelper.getUser().getUid());
                umWeb.setTitle("快来和我一起捕鱼吧");
                umWeb.setDescription("获得免费体验时长， 完美体验，一起捕鱼。");//描述
                umWeb.setThumb(new UMImage(this, R.mipmap.ic_launcher_square));  //设置缩略图
                // The board opens only after umWeb is filled, because both share paths read it.
                shareAction.open();
                break;
            default:
                break;
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, the permission the QQ path needs before it shares.
     */
    public boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // BaseActivity hands the result to EasyPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shares at once when the permission is held; otherwise it asks for it with the rationale
     * string. Once a request with REQUEST_CODE_SHARE is granted, EasyPermissions calls this method
     * again, and the second call takes the share branch.
     */
    @AfterPermissionGranted(REQUEST_CODE_SHARE)
    public void perReqAndShare() {
        if (hasStoragePermission()) {
            shareToPlatform();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_permission_to_share_qq),
                    REQUEST_CODE_SHARE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Unregisters from EventBus before super, matching the register in onCreate, then releases the
     * share SDK for this activity.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Delivered on the main thread. Only MSG_LOGIN_SUCCESS reloads the invite numbers; any other
     * event is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void whenEventHappen(EventMsg eventMessage) {
        MyLog.print("[whenLoginSuccess execed]");
        if (eventMessage.getMsgWhat() == EventMsg.MSG_LOGIN_SUCCESS) {
            loadInviteInfo();
        }
    }


}
