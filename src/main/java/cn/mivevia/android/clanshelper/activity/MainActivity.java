/*
 * Home screen: it shows the picked game channel and the minutes won in the lucky draw, and sends
 * each tap to another screen or into the game. The inherited settings object supplies the channel
 * index and package, the kept Local state and the stored minutes. onCreate reads the channel from
 * the intent or settings before it calls checkUpdate(false). Starting the game, the hook history
 * and the game data each go through signedIn first, which opens the SMS login when SessionHelper
 * holds no user. The lucky-draw dialog writes the minutes it returns into settings and refreshes
 * the label.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.Local;
import cn.mivevia.android.clanshelper.utils.CommonUtil;

import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.DialogCallback;
import com.bytedance.bdtracker.RandomMinutesDialog;
import com.bytedance.bdtracker.SessionHelper;
import com.bytedance.bdtracker.UpdateActivity;

import java.util.Random;

/**
 * Home: the chosen channel, the entries to the other screens and the game; checks for an update
 * without telling when there is none.
 */
public class MainActivity extends UpdateActivity implements View.OnClickListener {
    /**
     * Shows the channel name and is also tapped to pick another channel.
     */
    public TextView channelText;
    /**
     * Shows the ad-plus minutes from settings; showMinutes refreshes it after each draw.
     */
    public TextView minutesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        channelText = findViewById(R.id.tvChannel);
        minutesText = findViewById(R.id.tvAdPlusMinutes);
        // The channel label is clickable itself, so onClick has a tvChannel case next to the
        // button cases.
        channelText.setOnClickListener(this);
        findViewById(R.id.tvStartGame).setOnClickListener(this);
        findViewById(R.id.tvGoLuckyDraw).setOnClickListener(this);
        findViewById(R.id.tvGoLogin).setOnClickListener(this);
        findViewById(R.id.tvGoSetting).setOnClickListener(this);
        findViewById(R.id.tvGoServiceCenter).setOnClickListener(this);
        findViewById(R.id.tvHookHistory).setOnClickListener(this);
        findViewById(R.id.tvMyGameData).setOnClickListener(this);
        findViewById(R.id.tvGoBuy).setOnClickListener(this);
        findViewById(R.id.tvGoInvite).setOnClickListener(this);
        // PickChannelActivity sends the index it just stored with CODE_STATE true.
        Intent intent = getIntent();
        // The extra counts only when CODE_STATE is true, and the stored index is used otherwise.
        // With CODE_STATE true but no CODE_CHANNEL_INDEX, the index is -1.
        int channelIndex = intent.getBooleanExtra("CODE_STATE", false)
                ? intent.getIntExtra("CODE_CHANNEL_INDEX", -1) : settings.getChannelIndex();
        // This bounds check guards the array lookup, so an index such as -1 or one past
        // channelNames leaves the label text from the layout in place instead of throwing.
        if (channelIndex >= 0 && channelIndex < ApiConfig.channelNames.length) {
            channelText.setText(String.format(getString(R.string.channel_format), ApiConfig.channelNames[channelIndex]));
        }
        showMinutes();
        checkUpdate(false);
    }

    /**
     * Formats the stored minutes with ad_plus_minutes_format. It runs at creation and again after
     * a draw succeeds.
     */
    private void showMinutes() {
        minutesText.setText(String.format(getString(R.string.ad_plus_minutes_format), settings.getAdPlusMinutes()));
    }

    @Override
    public void onClick(View v) {
        // Each of the ten ids wired in onCreate has a case here, and any other id does nothing.
        switch (v.getId()) {
            case R.id.tvChannel:
                startActivity(new Intent(this, PickChannelActivity.class));
                break;
            case R.id.tvStartGame:
                String channelPkg = settings.getChannelPkg();
                // A null or empty package means no channel has been picked, so the picker opens
                // instead of the game. The sign-in check comes only after a package exists.
                if (TextUtils.isEmpty(channelPkg)) {
                    startActivity(new Intent(this, PickChannelActivity.class));
                } else if (signedIn()) {
                    // Passes the picked package and ApiConfig's coordinator address to
                    // CommonUtil.goGame.
                    CommonUtil.goGame(this, channelPkg, false, false, false, false, null, ApiConfig.coordinatorUrl, 0);
                }
                break;
            case R.id.tvGoLogin:
                startActivity(new Intent(this, SmsCodeLoginActivity.class));
                break;
            case R.id.tvGoLuckyDraw:
                showLuckyDraw();
                break;
            case R.id.tvGoSetting:
                // The settings screen gets the stored channel index and the last hang-up state,
                // which is -1 when no Local is kept.
                startActivity(new Intent(this, SettingActivity.class).putExtra("CODE_CHANNEL_INDEX", settings.getChannelIndex())
                        .putExtra("CODE_STATE", lastState()));
                break;
            case R.id.tvGoServiceCenter:
                startActivity(new Intent(this, ServiceCenterActivity.class));
                break;
            case R.id.tvGoBuy:
                // Opens the buy screen with its VIP extra set and the current package, which can
                // be empty when no channel has been picked.
                startActivity(new Intent(this, BuyActivity.class).putExtra(BuyActivity.vipFromExtraKey, true)
                        .putExtra("CODE_GAME_PKG", settings.getChannelPkg()));
                break;
            case R.id.tvGoInvite:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.tvHookHistory:
                if (signedIn()) {
                    startActivity(new Intent(this, HookHistoryActivity.class).putExtra("CODE_STATE", lastState()));
                }
                break;
            case R.id.tvMyGameData:
                if (signedIn()) {
                    startActivity(new Intent(this, MyCocActivity.class));
                }
                break;
        }
    }

    /** The hang-up state kept in the settings' Local (1 running), -1 when none is kept. */
    private int lastState() {
        Local local = settings.getLocal();
        return local == null ? -1 : local.getLastState();
    }

    /** With nobody signed in, opens the sign-in and answers false. */
    private boolean signedIn() {
        // A null user means signed out. The application start seeds SessionHelper from the stored
        // user, so an earlier sign-in counts here.
        if (SessionHelper.getUser() == null) {
            startActivity(new Intent(this, SmsCodeLoginActivity.class));
            return false;
        }
        return true;
    }

    private void showLuckyDraw() {
        // Uses the CustomDialog style, the same style ConfirmDialog uses.
        final RandomMinutesDialog dialog = new RandomMinutesDialog(this, R.style.CustomDialog);
        dialog.setCallBack(new DialogCallback() {
            @Override
            public void onSuccess(String result) {
                // The result is read as whole minutes and stored, and the label is refreshed
                // before the dialog closes.
                settings.setAdPlusMinutes(Integer.parseInt(result));
                showMinutes();
                dialog.dismiss();
            }
        });
        // Each tap draws new minutes: nextInt(50) gives 0 to 49, so a draw of 23 shows 33.
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the draw stops on 10 to 59 minutes
                dialog.setMinutes(new Random().nextInt(50) + 10);
            }
        });
        dialog.show();
    }
}
