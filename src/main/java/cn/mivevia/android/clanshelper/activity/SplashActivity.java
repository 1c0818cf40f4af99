/*
 * Decides at launch whether a splash ad comes before MainActivity. While settings.isAfterStart()
 * is false it sends the user to GuideActivity. After that, the first three launches, and any
 * launch within four hours of the last ad attempt, go straight to main. Otherwise it records the
 * attempt time, loads an ad into splashContainer with a 3000 ms limit, and also posts MSG_GO_MAIN
 * with the same delay. Ad error, timeout, skip, time over, a missing view and a return after
 * onStop each end in goToMainActivity, whose canJumpToMain flag lets only the first call start
 * MainActivity.
 */
package cn.mivevia.android.clanshelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.MyLog;
import cn.mivevia.android.clanshelper.utils.TToast;
import cn.mivevia.android.clanshelper.utils.WeakHandler;

import androidx.annotation.MainThread;

import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.TTAdHelper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashActivity extends Activity implements WeakHandler.IHandler {
    private final static String TAG = SplashActivity.class.getSimpleName();

    private FrameLayout splashContainer;

    /**
     * Set in onStop and checked in onResume, which then moves straight on to main.
     */
    private boolean hasStopped;
    private final WeakHandler handler = new WeakHandler(this);
    private static final int MSG_GO_MAIN = 1;
    public static final int SPLASH_TIMEOUT_MS = 3000;
    private AppSettings settings;
    private TTAdNative adNative;
    /**
     * Becomes true once the ad SDK calls back with an error, a timeout or a loaded ad; handleMsg
     * reads it.
     */
    private boolean adFinished;
    private boolean canJumpToMain = true;

    @Override
    public void handleMsg(Message msg) {
        // When the 3000 ms message fires before any ad callback, it only writes a log line.
        // Leaving the screen on that path comes from the onTimeout callback, because the same
        // limit is passed to loadSplashAd.
        if (msg.what == MSG_GO_MAIN) {
            if (!adFinished) {
                MyLog.writeLog("[goToMainActivity] 广告已超时，跳到主页面 handleMsg ");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeFullScreen);
        setContentView(R.layout.activity_splash);

        settings = Injector.get(getApplicationContext(), AppSettings.class);
        // Returns early to the guide when settings.isAfterStart() is false; nothing below runs.
        if (!settings.isAfterStart()) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
            return;
        } else {
            // Counts 0, 1 and 2 become 1, 2 and 3 and skip the ad. From the fourth launch on, with
            // the count at 3, the time check below runs.
            int startTimes = settings.getStartTimes();
            if (startTimes < 3) {
                settings.setStartTimes(startTimes + 1);
                MyLog.writeLog("[goToMainActivity] startTimes < 3");
                goToMainActivity();
                return;
            } else {
                long lastAdTime = settings.getLastStartAdTime();
                long now = System.currentTimeMillis();
                // 3600 * 1000 * 4 is 14,400,000 ms, or four hours. If the last attempt was one
                // hour ago, 3,600,000 < 14,400,000 and the ad is skipped; if it was five hours
                // ago, the ad is loaded.
                if (now - lastAdTime < 3600 * 1000 * 4) {
                    MyLog.writeLog("[goToMainActivity] < 3600 * 1000");
                    goToMainActivity();
                    return;
                } else {
                    // The time is stored before the ad loads, so the attempt counts even if it
                    // then fails or times out.
                    settings.setLastStartAdTime(System.currentTimeMillis());
                }
            }
        }

        splashContainer = findViewById(R.id.splash_container);
        adNative = TTAdHelper.getAdManager().createAdNative(this);
        // Posted before loading, so the delay starts before the request; onSplashAdLoad removes
        // it.
        handler.sendEmptyMessageDelayed(MSG_GO_MAIN, SPLASH_TIMEOUT_MS);

        loadSplashAd();
    }

    @Override
    public void onResume() {
        // Coming back after a stop skips the rest of the ad: pending messages are dropped and main
        // is opened.
        if (hasStopped) {
            handler.removeCallbacksAndMessages(null);
            MyLog.writeLog("[goToMainActivity] onResume");
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        hasStopped = true;
    }

    private void loadSplashAd() {
        // The ad image size is the display size minus the bottom strip from
        // R.dimen.splash_bottom_height. Width comes from index 1 and height from index 0 of
        // getDisplaySize.
        final int[] displaySize = CommonUtil.getDisplaySize(this);
        int width = displaySize[1];
        int height = displaySize[0];
        int bottomHeight = getResources().getDimensionPixelSize(R.dimen.splash_bottom_height);
        height -= bottomHeight;

        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887292313")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        //加载广告
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                MyLog.print(message);
                adFinished = true;
                MyLog.writeLog("[goToMainActivity] mTTAdNative onError");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                adFinished = true;
                MyLog.writeLog("[goToMainActivity] mTTAdNative onTimeout");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                MyLog.print("开屏广告请求成功");
                adFinished = true;
                // Drops the pending MSG_GO_MAIN, so from here on, leaving depends on the branches
                // below or the ad's own callbacks.
                handler.removeCallbacksAndMessages(null);
                // A null ad goes to main here, as the timeout message was already removed.
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                View view = ad.getSplashView();
                // Without a view it goes to main; the listener below is still attached to the ad.
                if (view != null) {
                    splashContainer.addView(view);
                } else {
                    MyLog.writeLog("[goToMainActivity] onSplashAdLoad view=null");
                    goToMainActivity();
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        MyLog.print("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        MyLog.print("onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        MyLog.print("onAdSkip");
                        MyLog.writeLog("[goToMainActivity] onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        MyLog.print("onAdTimeOver");
                        MyLog.writeLog("[goToMainActivity] onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // A download listener is attached only when the interaction type equals 4; it
                // turns progress events into toasts.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Limits the "downloading" toast to the first progress callback, while
                        // pause and failure toast every time.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, SPLASH_TIMEOUT_MS);
    }

    /**
     * The ad callbacks, onResume and the early launch branches can all call this. Because it is
     * synchronized and checks the flag, only the first call starts MainActivity and finishes. The
     * flag is never reset, so later calls do nothing.
     */
    private synchronized void goToMainActivity() {
        if (canJumpToMain) {
            canJumpToMain = false;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    private void showToast(String msg) {
        TToast.show(this, msg);
    }
}
