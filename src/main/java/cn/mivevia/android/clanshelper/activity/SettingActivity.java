/*
 * Shows the settings screen: version, bound phone, user id, current channel, plus account rows
 * that are hidden unless a registered user is signed in. onCreate reads intent extras and gets
 * AppSettings from Injector. It then binds views, fills in user and version info, and finally
 * shows the channel, which depends on the extras read first. Clicks go to update checks, password
 * setup, orders, logout or channel picking. A channel change arrives as an EventBus MSG_CHANNEL
 * event; the subscription is made in onCreate and dropped in onDestroy. Storage-permission request
 * code 102 links the permission denial, a trip to app settings, and the install retry in
 * onActivityResult.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;
import cn.mivevia.android.clanshelper.bean.VipBean;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.ConfirmDialog;
import com.bytedance.bdtracker.ChannelLockedDialog;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.TestModeDialog;
import com.bytedance.bdtracker.UpdateActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 系统设置
 * <p>
 * 只有登陆成功后并且注册才有：修改手机号、 设置登录密码、我的订单
 */
public class SettingActivity extends UpdateActivity implements View.OnClickListener {

    public View versionLayout, logoutButton;
    public RelativeLayout vipLayout, myOrdersLayout, changePhoneLayout, setPwdLayout;
    public TextView versionText, vipStateText, userIdText;
    public ImageView backButton;
    public TextView channelText;
    public TextView phoneNumText;
    public String userPhone;//登录的绑定手机号
    /**
     * Index into ApiConfig.channelCodes/channelNames. It defaults to -1 when the extra is absent,
     * which showChannel treats as "nothing to show".
     */
    public int channelIndex;
    public String channelCode;
    /**
     * From the CODE_STATE extra, default 0. A value of 1 or 2 locks channel picking.
     */
    public int stateCode;
    public VipBean vipInfo;

    public AppSettings userService;

    private void goToSmsLogin(int loginTo){
        Intent intent = new Intent(this, SmsCodeLoginActivity.class);
        // CODE_LOGIN_TO tells the SMS login screen where to go next; the orders row passes 0.
        intent.putExtra("CODE_LOGIN_TO", loginTo);
        startActivity(intent);
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        stateCode  = intent.getIntExtra("CODE_STATE", 0);
        channelIndex = intent.getIntExtra("CODE_CHANNEL_INDEX", -1);
        vipInfo = (VipBean) getIntent().getSerializableExtra("CODE_DATA");
    }

    private void initUserService(){
        userService = Injector.get(getApplicationContext(), AppSettings.class);
    }

    private void goToPickChannel(){
        Intent intent = new Intent(this, PickChannelActivity.class);
        intent.putExtra("CODE_SHOW_RETURN", true);
        startActivity(intent);
    }

    private void showChannel(){
        int i = channelIndex;
        // An out-of-range index, including the default -1, leaves both the label and channelCode
        // unchanged.
        if (i < 0 || i >= ApiConfig.channelCodes.length) return;
        channelText.setText(ApiConfig.channelNames[i]);
        channelCode = ApiConfig.channelCodes[i];
    }

    private void showUserId(){
        String str = SessionHelper.getUser() != null ?
                getString(R.string.user_id_colon) + " " + SessionHelper.getUser().getUid() : "";
        userIdText.setText(str);
    }

    private void showVersion(){
        String vName = CommonUtil.getVersionName(this);
        //按模式截取版本号的最后一段
        switch (ApiConfig.mode){
            case 0:
                vName = vName.substring(0, vName.lastIndexOf("."));
                break;
            case 1:
                vName = vName.substring(0, vName.lastIndexOf(".") + 1);
                break;
            case 2:
                vName = vName.substring(0, vName.lastIndexOf(".") + 1);
                vName += "0";
                break;
        }
        versionText.setText("v" + vName);
    }

    private void loadUserInfo() {
        if (SessionHelper.getUser() != null) {
            userPhone = SessionHelper.getUser().getPhone();
            if (userPhone != null && userPhone.length() > 10) {
                //隐藏手机号中间四位
                String maskedPhone = userPhone.substring(0, 3) + "****" + userPhone.substring(7);
                phoneNumText.setText(maskedPhone);
            }
        }
        showUserId();
        showVersion();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        MyLog.print("onPermissionsDenied requestCode:" + requestCode);
        // Only request 102 with a permanently denied permission sends the user to app settings.
        // The same code 102 is then matched in onActivityResult.
        if (requestCode == 102 && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, getString(R.string.rationale_permission_storage), Toast.LENGTH_LONG).show();
            CommonUtil.startSettingActivity(this, 102);
        }
    }

    @Override
    public void initTitleBar() {
        versionLayout = findViewById(R.id.layoutVersion);//版本
        versionLayout.setOnClickListener(this);
        versionText = findViewById(R.id.tvVersion);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        channelText = findViewById(R.id.tvChannel);
        changePhoneLayout = findViewById(R.id.layoutChangePhone);
        changePhoneLayout.setOnClickListener(this);
        phoneNumText = findViewById(R.id.tvPhoneNum);
        setPwdLayout = findViewById(R.id.layoutSetPwd);//设置登录密码
        setPwdLayout.setOnClickListener(this);
        logoutButton = findViewById(R.id.tvLogout);
        logoutButton.setOnClickListener(this);
        findViewById(R.id.layoutPickChannel).setOnClickListener(this);
        myOrdersLayout = findViewById(R.id.layoutMyOrders);
        myOrdersLayout.setOnClickListener(this);
        vipLayout = findViewById(R.id.layoutVIP);
        vipLayout.setOnClickListener(this);
        vipStateText = findViewById(R.id.tvVipState);
        userIdText = findViewById(R.id.tvUserId);

        // Without a registered user, the phone, password, orders and logout rows are hidden. The
        // onClick branches still check the session for each row they serve.
        if (SessionHelper.getUser() == null || !SessionHelper.getUser().isRegistered()) {
            changePhoneLayout.setVisibility(View.GONE);
            setPwdLayout.setVisibility(View.GONE);
            myOrdersLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
        // Outside mode 0, a long press on the title logs the coordinator URL and mode, then opens
        // the test-mode dialog.
        if (ApiConfig.mode != 0) {
            findViewById(R.id.tvTitle).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyLog.print("URL_COORDINATOR:" + ApiConfig.coordinatorUrl);
                    MyLog.print("sMode:" + ApiConfig.mode);
                    new TestModeDialog(SettingActivity.this, R.style.CustomDialog).show();
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            MyLog.print("从应用设置界面回来之后执行 Consts.CODE_PERM_STORAGE");
            // Permission is checked again because the user may have returned from settings without
            // granting it.
            if (hasStoragePermission()) {
                requestStorageAndInstall();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.layoutVersion:
                checkUpdate(true);
                break;
            case R.id.layoutChangePhone:
                new ConfirmDialog.Builder(this, true).setContent(getString(R.string.hint),
                        "当前不支持自主修改手机号，如需修改请联系客服。", null, getString(R.string.i_know), true).create().show();
                break;
            case R.id.layoutSetPwd:
                // A non-empty session token opens password setup, passing the masked-source phone
                // as CODE_PHONE_NUM. Otherwise the user goes to SMS login with no target extra.
                if (SessionHelper.getUser() != null && !TextUtils.isEmpty(SessionHelper.getUser().getToken())) {
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    intent.putExtra("CODE_PHONE_NUM", userPhone);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SmsCodeLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layoutMyOrders:
                if (SessionHelper.getUser() == null || !SessionHelper.getUser().isRegistered()) {
                    goToSmsLogin(0);
                    return;
                }
                Intent intent = new Intent(this, MyOrdersActivity.class);
                startActivity(intent);
                break;
            case R.id.tvLogout://退出登录
                // Order matters: the in-memory session and the persisted user are cleared before
                // MSG_LOGOUT is posted, so subscribers already see no user. The login screen then
                // starts and this screen closes.
                SessionHelper.setUser(null);
                userService.setUser(null);
                MyLog.writeLog("退出登录 user null ");
                EventBus.getDefault().post(new EventMsg(EventMsg.MSG_LOGOUT));
                startActivity(new Intent(this, SmsCodeLoginActivity.class));
                finish();
                break;
            case R.id.layoutPickChannel:
                // When stateCode is 1 or 2, ChannelLockedDialog is shown instead of the channel picker.
                if (stateCode == 1 || stateCode == 2) {
                    new ChannelLockedDialog.Builder(this).create().show();
                } else {
                    goToPickChannel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Extras must be read before showChannel uses channelIndex. initTitleBar must run before
        // loadUserInfo and showChannel write into its views.
        readIntentExtras();
        initUserService();
        initTitleBar();
        loadUserInfo();
        showChannel();
        // Registration comes last, after the views exist, so an event can't reach showChannel
        // before channelText is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAlreadyLatest() {
        Toast.makeText(this, "已是最新版", Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void whenEventHappen(EventMsg event) {
        MyLog.print("[whenEventHappen execed]");
        switch (event.getMsgWhat()) {
            case EventMsg.MSG_CHANNEL:
                channelIndex = event.getValue();
                showChannel();
                break;
        }
    }
}
