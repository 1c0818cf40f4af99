/*
 * Runs the screen that plays a remote game session streamed over WebRTC and sends the user's
 * touches back over a data channel. onCreate reads the coordinator host and the hello arguments
 * from the Intent, builds the renderer, the peer connection client and the Socket.IO signaling
 * client, then connects a CoordinatorClient. When the coordinator calls canStartSignaling,
 * startCall joins the room, and the signaling and peer callbacks trade SDP and ICE candidates
 * until the connection reports connected. Touches on the overlay become text lines in stream
 * pixels, scaled through mRatio, unless the airtest lock is on. An idle countdown on
 * countdownHandler is reset by every touch and ends the session; clickReturn and disconnectAll
 * release signaling, peer, audio and the shared factory, while coordinator notices such as busy,
 * error or get-out show a confirm dialog.
 */
package cn.mivevia.android.clanshelper.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.ClientMsg;
import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.ui.GameTouchView;
import cn.mivevia.android.clanshelper.utils.CommonUtil;
import cn.mivevia.android.clanshelper.utils.CoordinatorClient;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.AppSettings;
import com.bytedance.bdtracker.BaseDialogActivity;
import com.bytedance.bdtracker.GameInteraction;
import com.bytedance.bdtracker.GameView;
import com.bytedance.bdtracker.GuideView;
import com.bytedance.bdtracker.HintDialog;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.SaveGameRequest;
import com.google.android.material.snackbar.Snackbar;
import com.mivevia.streaming.AppRTCAudioManager;
import com.mivevia.streaming.MiveviaStreamingClient;
import com.mivevia.streaming.PeerConnectionClient;
import com.mivevia.streaming.SocketIORTCClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * The activity is the listener for signaling, peer connection, coordinator and game events, so all
 * of those callbacks land here and share the fields below. Callbacks that touch views, dialogs or
 * the signaling client wrap their work in runOnUiThread before doing so.
 */
public class InGameActivity extends BaseDialogActivity implements MiveviaStreamingClient.SignalingEvents,
        PeerConnectionClient.PeerConnectionEvents, CoordinatorClient.CoordinatorEvents,
        GameInteraction, View.OnClickListener,
        GameView {
    public static final String TAG = "InGameActivity";
    /**
     * Intent extra key read in onCreate; its value picks which analytics page name is started in
     * onCreate and ended in onStop.
     */
    public static final String FARMING_STATE_KEY = "TAG_STATE_FARMING";
    @NonNull
    public final List<VideoSink> videoSinks = new ArrayList<>();
    public Snackbar snackbar;
    @Nullable
    public PeerConnectionClient peerClient;
    @Nullable
    public SocketIORTCClient signalingClient;
    @Nullable
    public MiveviaStreamingClient.SignalingParameters signalingParams;
    @Nullable
    public MiveviaStreamingClient.RoomConnectionParameters roomParams;
    @Nullable
    public PeerConnectionClient.PeerConnectionParameters peerParams;
    @Nullable
    public AppRTCAudioManager audioManager;
    @Nullable
    public CoordinatorClient coordinatorClient;
    public boolean callError;
    /**
     * Set by onCallConnected; disconnectAll reads it to choose between RESULT_OK and
     * RESULT_CANCELED.
     */
    public boolean callEstablished;
    public long callStartTime;
    /**
     * Required Intent extra "coordinator"; onCreate throws when it is empty. It is used both for
     * the coordinator connection and as the signaling server address.
     */
    public String coordinatorHost;
    @Nullable
    public SurfaceViewRenderer remoteVideoView;
    /**
     * Raw screen position of the previous back-button touch event; each move shifts the button by
     * the difference from this point.
     */
    public int lastRawX;
    public int lastRawY;
    /**
     * Raw screen position where the back-button press began; on release, a total movement under 20
     * px on both axes counts as a tap.
     */
    public int downRawX;
    public int downRawY;
    /**
     * Upper bounds for the back button's left and top margins, set in applyOrientation to window
     * size minus button size, so a dragged button stays fully inside the window.
     */
    public int maxX;
    public int maxY;
    public boolean farmingMode = false;
    /**
     * Seconds of inactivity before the session ends; touches on the game view and on the back
     * button reset countdownSeconds to this value.
     */
    public final  int idleSeconds = 40;
    public int countdownSeconds = idleSeconds;
    /**
     * Message code for the delayed back-button guide, posted one second after the landscape layout
     * is applied.
     */
    public final  int returnMessageWhat = 101;
    /**
     * Created with the activity instance, which Android builds on the main thread, so its messages
     * are handled there and may touch dialogs directly.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Idle countdown tick. It reschedules itself every second until the activity is
                // destroyed or a server error, busy, get-out or graceful-delete notice removes it.
                // Starting from idleSeconds (40), the hint appears while the count is
                // 5..0, and the activity finishes on the tick that drops it below 0, about 41
                // ticks after the first one.
                case 1:
                    if (countdownSeconds <= 5) {
                        // The dialog is built once per countdown run. Its button resets the count
                        // to idleSeconds and clears hintDialog, so a later run builds a fresh
                        // dialog.
                        if (hintDialog == null) {
                            hintDialog = new HintDialog.HintDialogBuilder(InGameActivity.this).setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    countdownSeconds = idleSeconds;
                                    hintDialog = null;
                                }
                            });
                            final HintDialog hint = hintDialog.build(false);
                            hint.setWidth(CommonUtil.getDisplaySize(InGameActivity.this)[1]);
                            hint.show();
                        }
                        // The text is refreshed on every tick, so the number shown counts down 5,
                        // 4, ... 0 while the dialog stays open.
                        String secondsStr = String.format(getString(R.string.close_in_game_hint_format), countdownSeconds);
                        hintDialog.setTexts(getString(R.string.hint), secondsStr, getString(R.string.cancel));
                    }
                    countdownSeconds--;
                    // The next tick is queued before the finish check, so one more tick is still
                    // pending after finish; onDestroy removes it with removeCallbacksAndMessages.
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    MyLog.print("secondsFinish:" + countdownSeconds);
                    if (countdownSeconds < 0) {
                        // clickReturn runs right after finish and before onDestroy, so the session
                        // is torn down at once instead of waiting for the activity to be
                        // destroyed.
                        InGameActivity.this.finish();
                        clickReturn();
                    }
                    break;
                case returnMessageWhat:
                    // The guide is shown only once: the setting is cleared right after the first
                    // showing.
                    if (settings.isGuideGameReturn()) {
                        showGuide();
                        settings.setGuideGameReturn(false);
                    }
                    break;
            }
        }
    };
    /**
     * One object is shared by the video view and the touch view, so both always cover the same
     * rectangle. applyOrientation creates it once and later only mutates it.
     */
    public FrameLayout.LayoutParams videoLayoutParams;
    /**
     * Window pixels per stream pixel; formatCoordinate divides by it to map touches back into the
     * 720x1280 or 1280x720 frame.
     */
    public float mRatio = 1.0f;
    public GameTouchView gameTouchView;
    /**
     * Non-null while a countdown hint dialog exists; the tick code uses it as its "already built"
     * flag.
     */
    public HintDialog.HintDialogBuilder hintDialog;
    public AppSettings settings;
    public int bufferSize;
    /**
     * Taken from the hello arguments in onCreate; sendHeaders builds the save request headers from
     * it.
     */
    public String gameName;
    public int retryCount;
    /**
     * While true, touches are not sent to the remote side and a first-finger press shows the
     * locked toast. onCreate starts it equal to airtestEnabled and forces it false when codeData
     * <= 0.
     */
    public boolean airtestLocked = false;
    public boolean airtestEnabled = false;
    /**
     * Intent extra "CODE_DATA", -1 when absent; any value up to 0 turns the airtest lock off.
     */
    public int codeData;
    public long lastToastTime;
    public long lastTouchTime;
    public int touchState;
    public GuideView guideOverlay;
    /**
     * Shows the locked toast at most once every two seconds, so rapid taps on a locked screen do
     * not stack toasts. It does nothing when the lock is off.
     */
    private void showLockedToast() {
        if (airtestLocked) {
            long currTime = System.currentTimeMillis();
            if (currTime - lastToastTime > 2000L) {
                Toast toast = Toasty.custom(this, getString(R.string.working_locked),
                        R.mipmap.lock, R.color.black, Toast.LENGTH_SHORT, true, true);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                lastToastTime = System.currentTimeMillis();
            }
        }
    }
    @Override
    public void roomClosed(final CoordinatorClient.CloseRoomArgs args) {
    }

    @Override
    public void onClientMsg(Object... args){
        MyLog.print("[onClentMsg called]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String gamePkg=null;
                if(args!=null){
                    gamePkg=args[0].toString();
                }
                MyLog.print("onClientMsg: "+gamePkg);
                if(gamePkg!=null){
                    ClientMsg clientMsg= JSON.parseObject(gamePkg, ClientMsg.class );
                    if(clientMsg!=null){
                        gamePkg=clientMsg.getGamePkg();
                        MyLog.print("gamePkg:"+gamePkg+", isNewUser:"+clientMsg.isNewUser());
                        if(clientMsg.isNewUser()){
                            String hintHtml;
                            // Compares the package name reported by the server message, not the
                            // game name from the hello arguments.
                            if(gamePkg.equals("com.supercell.clashofclans")){
                                hintHtml=getString(R.string.play_game_hint_html_text);
                            }else{
                                hintHtml="首次挂机需"+"先登陆账号<br /><br />登录成功后<font color='#E51C23'>自动开始挂机</font>，无需其他操作";
                            }
                            new HintDialog.HintDialogBuilder(InGameActivity.this)
                                    .setTexts(getString(R.string.hint), Html.fromHtml(hintHtml), null)
                                    .create()
                                    .show();
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onQueueSize(Object... args){
        if(args!=null&&args.length>0) {
            MyLog.print("onQueue: " + args[0].toString());
            if(args[0] instanceof JSONObject){
                JSONObject clientInfo=(JSONObject)args[0];
                try {
                    int code=clientInfo.getInt("code");
                    if(code==0){
                        //排队
                        JSONObject data=clientInfo.getJSONObject("data");
                        final int count=data.getInt("count");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(InGameActivity.this,"排队数量"+count,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveResult(String body, boolean success) {
        if (success) {
            RespBase result = JSON.parseObject(body, RespBase.class);
            result.getCode();
        }
    }

    @Override
    public void canStartSignaling(String sessionInfo){
        roomParams = new MiveviaStreamingClient.RoomConnectionParameters(sessionInfo, coordinatorHost, "/client/socket.io", ApiConfig.turnInfo);
        startCall();
    }
    @Override
    public void kickedOut(final String reason) {
        MyLog.print("[kickedOut called] reason:"+reason);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg=reason;
                if(TextUtils.isEmpty(msg)){
                    msg=getString(R.string.online_people_too_many);
                }
                showConfirm(msg,true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        clickReturn();
        super.onBackPressed();
    }

    @Override
    public void onChannelClose(PeerConnectionClient peerConnectionClient) {
        runOnUiThread(() -> {
            Log.d(TAG, "Remote end hung up; dropping PeerConnection");
            disconnectAll();
        });
    }

    @Override
    public void onChannelError(String error, PeerConnectionClient peerConnectionClient) {
        onCriticalError(error);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.print("onConfigurationChanged: " + " newConfig:" + newConfig.orientation);
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyOrientation(1);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyOrientation(0);
            }
        }
    }

    @Override
    public void onConnected(PeerConnectionClient peerConnectionClient) {
        long delta = System.currentTimeMillis() - callStartTime;
        runOnUiThread(() -> {
            Log.d(TAG, "DTLS connected, delay=" + delta + "ms");
            onCallConnected();
        });
    }

    @Override
    public void onConnectedToRoom( MiveviaStreamingClient.SignalingParameters params, PeerConnectionClient peerConnectionClient) {
        long delta = System.currentTimeMillis() - callStartTime;
        signalingParams = params;
        Log.d(TAG, "Creating peer connection, delay=" + delta + "ms");
        peerConnectionClient.createPeerConnection(null,videoSinks,null,null, null, signalingParams);
        if (signalingParams.initiator) {
            Log.d(TAG, "Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in the onLocalDescription
            // event.
            peerConnectionClient.createOffer();
        } else {
            // An offer can arrive with the room parameters or later through onRemoteDescription;
            // only the first case is handled here.
            if (params.offerSdp != null) {
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                Log.d(TAG, "Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in PeerConnectionEvents.onLocalDescription event.
                peerConnectionClient.createAnswer();
            }
            if (params.iceCandidates != null) {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature request must come before setContentView, so the title and fullscreen
        // settings are made before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts in portrait; the applyOrientation(0) call further down sizes the views to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_in_game);
        initSettings();
        initTitleBar();
        showLoading(false);
        initBackButton();
        gameTouchView = findViewById(R.id.gameTouchView);
        // Create video renderers.
        remoteVideoView = findViewById(R.id.fullscreen_video_view);
        remoteVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The same EGL context is given to the renderer and to PeerConnectionClient below.
        EglBase eglBase = EglBase.create();
        remoteVideoView.init(eglBase.getEglBaseContext(), null);
        remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        remoteVideoView.setEnableHardwareScaler(isHardwareScalerEnabled());
        // Registered before the peer connection exists; onConnectedToRoom passes this list on.
        videoSinks.add(remoteVideoView);
        // Get Intent parameters.
        final Intent intent = getIntent();
        coordinatorHost = intent.getStringExtra("coordinator");
        farmingMode = intent.getBooleanExtra(FARMING_STATE_KEY, false);
        codeData = intent.getIntExtra("CODE_DATA", -1);
        if (farmingMode) {
            MobclickAgent.onPageStart("InGameFarming");
        } else {
            MobclickAgent.onPageStart("InGameRest");
        }
        // Without a coordinator host the activity fails at start; this check runs after the
        // analytics page start has been recorded.
        if (TextUtils.isEmpty(coordinatorHost)) {
            throw new RuntimeException("coordinator not specified");
        }
        peerParams = new PeerConnectionClient.PeerConnectionParameters(false, true, false, 0, 0, 0, 0, "H264 High", false,
            true, false, true, 8, 0, false, false, true, false,
            false, false, true, null, false, false, true,false,true);
        // 创建视频连接
        peerClient = new PeerConnectionClient(getApplicationContext(), eglBase, peerParams, this, 0, 0);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // WebRTC skips network adapters whose type bits match this mask when gathering candidates.
        options.networkIgnoreMask = 16;
        peerClient.createPeerConnectionFactory(options);
        signalingClient = new SocketIORTCClient(this);
        // Marks this side as the non-initiating one and links it to the peer client, so room
        // events can reach the peer connection.
        signalingClient.setShouldbeInitiator(false);
        signalingClient.setClientId("1111111");
        signalingClient.setPeerConnectionClient(peerClient);
        // Game events such as onActionDone, onBusy and onError are routed to this activity through
        // setGameInteraction; onDestroy clears that link.
        coordinatorClient = new CoordinatorClient(this);
        coordinatorClient.setGameInteraction(this);
        // The hello arguments are stored in the Intent under the class's simple name and must be
        // present, since the next line dereferences them.
        CoordinatorClient.HelloUserArgs userArgs =(CoordinatorClient.HelloUserArgs)getIntent().getSerializableExtra(CoordinatorClient.HelloUserArgs.class.getSimpleName());
        gameName=userArgs.game;
        airtestEnabled=userArgs.startAirtest;
        // For example, startAirtest true with CODE_DATA 3 leaves the lock on, while startAirtest
        // true with no CODE_DATA (-1) turns it off.
        airtestLocked=airtestEnabled;
        if(codeData<=0){
            airtestLocked=false;
        }
        // Sizes the video and touch views for portrait before any frame arrives and sets the back
        // button's drag bounds.
        applyOrientation(0);
        MyLog.print("getIntent mCoordinatorHost:"+coordinatorHost+" --- "+JSON.toJSONString(userArgs));
        // The coordinator flow that starts here later calls canStartSignaling, which starts the
        // call.
        coordinatorClient.connect(coordinatorHost, "/client/socket.io", userArgs);
        // One buffer is reused for every event and cleared at the start of each one.
        final StringBuffer touchLog = new StringBuffer();
        // Each handled event becomes one line "touch>Touch <kind>:<pointer>,<x>,<y>" in stream
        // pixels. For example, a first finger down at (360, 640) with mRatio 0.5 sends
        // "touch>Touch start:0,720,1280".
        gameTouchView.setTouchEventListener((ev) -> {
            int count = ev.getPointerCount();
            int action = ev.getActionMasked();
            touchLog.setLength(0);
            touchLog.append("touch>Touch ");
            int index = ev.getActionIndex();
            MyLog.print("action:" + action + ", index:" + index);
            switch (action) {
                // A new gesture resets the idle countdown and the pointer id that touchState
                // tracks.
                case (MotionEvent.ACTION_DOWN): // 第1个手指按下
                    if(airtestLocked){
                        showLockedToast();
                    }
                    MyLog.d("第1个手指按下" + "ACTION_DOWN");
                    countdownSeconds = idleSeconds;
                    touchLog.append("start");
                    touchLog.append(":").append(index).append(",").append(formatCoordinate(ev.getX(index), ev.getY(index)));
                    touchState = 0;
                    break;
                case (MotionEvent.ACTION_POINTER_DOWN):
                    MyLog.d("第" + (index + 1) + "个手指按下" + "ACTION_POINTER_DOWN");
                    touchLog.append("start");
                    touchLog.append(":").append(index).append(",").append(formatCoordinate(ev.getX(index), ev.getY(index)));
                    break;
                // With one finger down the id written is touchState, so after the first of two
                // fingers lifts, the remaining one keeps id 1. With two or more fingers only
                // pointers 0 and 1 are sent, e.g. "move:0,10,20:1,30,40".
                case (MotionEvent.ACTION_MOVE):
                    countdownSeconds = idleSeconds;
                    touchLog.append("move");
                    if (count == 1) {
                        touchLog.append(":").append(touchState).append(",").append(formatCoordinate(ev.getX(0), ev.getY(0)));
                    } else {
                        touchLog.append(":0,").append(formatCoordinate(ev.getX(0), ev.getY(0)));
                        if (count > 1) {
                            touchLog.append(":1,").append(formatCoordinate(ev.getX(1), ev.getY(1)));
                        }
                    }
                    break;
                case (MotionEvent.ACTION_POINTER_UP):
                    MyLog.d("第" + (index + 1) + "个手指抬起" + "ACTION_POINTER_UP");
                    touchLog.append("end");
                    touchLog.append(":").append(index).append(",").append(formatCoordinate(ev.getX(index), ev.getY(index)));
                    // When pointer 0 lifts, the remaining finger is reported as 1 from then on;
                    // when another pointer lifts, the remaining finger is 0.
                    if (index == 0) {
                        touchState = 1;
                    }else{
                        touchState = 0;
                    }
                    break;
                // Uses touchState as the id of the last finger, then resets it to 0 for the next
                // gesture.
                case (MotionEvent.ACTION_UP):
                    MyLog.d("最后1" + "个手指抬起" + "ACTION_UP");
                    countdownSeconds = idleSeconds;
                    touchLog.append("end");
                    touchLog.append(":").append(touchState).append(",").append(formatCoordinate(ev.getX(index), ev.getY(index)));
                    touchState = 0;
                    break;
                // Other actions, such as a cancel, are only logged; the early return skips sending
                // and leaves lastTouchTime unchanged.
                default:
                    MyLog.e("action:" + action + " - " + formatCoordinate(ev.getX(), ev.getY()));
                    if (count > 1) {
                        MyLog.e(formatCoordinate(ev.getX(1), ev.getY(1)));
                    }
                    return true;
            }
            // While locked, events are still consumed and still reset the countdown, but nothing
            // reaches the remote side.
            if(!airtestLocked&&peerClient!=null){
                peerClient.sendThroughDC(touchLog.toString());
            }
            lastTouchTime = ev.getEventTime();
            return true;
        });
        initTouchListener();
    }

    @Override
    public void onDestroy() {
        // clickReturn ends in disconnectAll, which nulls peerClient. A return already taken
        // through the back button, tap or countdown is therefore not repeated here. After a
        // disconnect that nulled peerClient, the coordinator and the factory are still released.
        if(peerClient!=null){
            clickReturn();
        } else {
            coordinatorClient.disconnect();
            PeerConnectionClient.disposeFactory();
        }
        coordinatorClient.setGameInteraction(null);
        // Drops any pending countdown tick and the delayed guide message, so neither runs after
        // destroy.
        countdownHandler.removeCallbacksAndMessages(null);
        dismissConfirm();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onDisconnected(PeerConnectionClient peerConnectionClient) {
        runOnUiThread(() ->{
            Log.d(TAG, "DTLS disconnected");
            MyLog.writeLog("[onDisconnected called] ");
            disconnectAll();
            finish();
        });
    }

    @Override
    public void onIceCandidate(IceCandidate candidate, PeerConnectionClient peerConnectionClient) {
        runOnUiThread(() ->{
            if (signalingClient != null) {
                signalingClient.sendLocalIceCandidate(candidate);
            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates, PeerConnectionClient peerConnectionClient) {
        runOnUiThread(() -> {
            if (signalingClient != null) {
                signalingClient.sendLocalIceCandidateRemovals(candidates);
            }
        });
    }

    @Override
    public void onIceConnected(PeerConnectionClient peerConnectionClient) {
        long delta = System.currentTimeMillis() - callStartTime;
        runOnUiThread(() -> {
            Log.d(TAG, "ICE connected, delay=" + delta + "ms");
            onCallConnected();
        });
    }

    @Override
    public void onIceDisconnected(PeerConnectionClient peerConnectionClient) {
        runOnUiThread(() -> {
            Log.d(TAG, "ICE disconnected");
            disconnectAll();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null && audioManager.getAudioManager() != null) {
                    audioManager.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null && audioManager.getAudioManager() != null) {
                    audioManager.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocalDescription(final SessionDescription desc, PeerConnectionClient peerConnectionClient) {
        final long delta = System.currentTimeMillis() - callStartTime;
        runOnUiThread(() -> {
            if (signalingClient != null) {
                Log.d(TAG, "Sending " + desc.type + ", delay=" + delta + "ms");
                if (signalingParams.initiator) {
                    signalingClient.sendOfferSdp(desc);
                } else {
                    signalingClient.sendAnswerSdp(desc);
                }
            }
            // The cap comes from peerParams and is skipped when zero or negative.
            if (peerParams.videoMaxBitrate > 0) {
                Log.d(TAG, "Set video maximum bitrate: " + peerParams.videoMaxBitrate);
                peerConnectionClient.setVideoMaxBitrate(peerParams.videoMaxBitrate);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioManager != null && audioManager.getAudioManager() != null) {
            MyLog.print("onPause 设置静音 ");
            audioManager.getAudioManager().setStreamMute(AudioManager.STREAM_MUSIC, true);
            try{
                audioManager.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
            }catch(Exception e){
                MyLog.printError(e);
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public void onPeerConnectionError(String description, PeerConnectionClient peerConnectionClient) {
        MyLog.writeLog("[onPeerConnectionError called]");
        onCriticalError(description);
    }

    @Override
    public void onRemoteDescription(SessionDescription desc, PeerConnectionClient pc) {
        if (pc == null) {
            Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
            return;
        }
        long delta = System.currentTimeMillis() - callStartTime;
        Log.d(TAG, "Received remote " + desc.type + ", delay=" + delta + "ms");
        pc.setRemoteDescription(desc);
        if (!signalingParams.initiator) {
            Log.d(TAG, "Creating ANSWER...");
            pc.createAnswer();
        }
    }

    @Override
    public void onRemoteIceCandidate(IceCandidate candidate, PeerConnectionClient pc) {
        if (pc == null) {
            Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
            return;
        }
        pc.addRemoteIceCandidate(candidate);
    }

    @Override
    public void onRemoteIceCandidatesRemoved(IceCandidate[] candidates, PeerConnectionClient pc) {
        if (pc == null) {
            Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
            return;
        }
        pc.removeRemoteIceCandidates(candidates);
    }

    @Override
    public void onRotationChanged(PeerConnectionClient client, final String rotation) {
        onRotate(rotation);
    }

    @Override
    public void onLocationChanged(PeerConnectionClient client, Location location) {}

    @Override
    public void onClipboardChanged(PeerConnectionClient client, String clipboard) {}


    @Override
    public void onResume() {
        super.onResume();
        if (audioManager != null && audioManager.getAudioManager() != null) {
            MyLog.print("onResume  setStreamMute");
            audioManager.getAudioManager().setStreamMute(AudioManager.STREAM_MUSIC, false);
            try{
                audioManager.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_PLAY_SOUND);
            }catch(Exception e){
                MyLog.printError(e);
                CrashReport.postCatchedException(e);
            }
        }
        if (peerClient != null) {
            peerClient.startVideoSource();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (farmingMode) {
            MobclickAgent.onPageEnd("InGameFarming");
        } else {
            MobclickAgent.onPageEnd("InGameRest");
        }
    }

    // orientation: 0 for the portrait layout, 1 for the landscape layout
    private void applyOrientation(int orientation) {
        // Worked example in portrait with a window 1080 wide and 2160 tall: mRatio = min(1080/720,
        // 2160/1280) = min(1.5, 1.6875) = 1.5, giving a 1080x1920 video with marginH 0 and marginV
        // 120.
        int width = orientation == 0 ? 720 : 1280;
        int height = orientation == 0 ? 1280 : 720;
        int[] displaySize = CommonUtil.getDisplaySize(InGameActivity.this);
        // Portrait takes element 1 of the display size as the width and landscape takes element 0,
        // so the layout follows the current mode.
        int windowWidth = orientation == 0 ? displaySize[1] : displaySize[0];
        int windowHeight = orientation == 0 ? displaySize[0] : displaySize[1];
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.game_back_size);
        // Keeps the whole back button on screen: its top-left margin may not pass these bounds.
        maxX = windowWidth - buttonSize;
        maxY = windowHeight - buttonSize;
        // The smaller ratio fits the whole frame inside the window while keeping its aspect ratio.
        mRatio = Math.min(windowWidth / (float) width, windowHeight / (float) height);
        int videoWidth = (int) (width * mRatio);
        int videoHeight = (int) (height * mRatio);
        MyLog.d("displayWidth:" + windowWidth + "; displayHeight:" + windowHeight + " mRatio：" + mRatio);
        //videoSize
        int marginH = 0, marginV = 0;
        // Equal margins on opposite sides center the video; integer division may leave one pixel
        // unused.
        marginH = (windowWidth - videoWidth) / 2;
        marginV = (windowHeight - videoHeight) / 2;
        MyLog.print("marginH:" + marginH + " marginV:" + marginV);
        if (videoLayoutParams == null) {
            videoLayoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        } else {
            videoLayoutParams.width = videoWidth;
            videoLayoutParams.height = videoHeight;
        }
        videoLayoutParams.setMargins(marginH, marginV, marginH, marginV);
        if (remoteVideoView != null) {
            remoteVideoView.setLayoutParams(videoLayoutParams);
        }
        if (gameTouchView != null) {
            gameTouchView.setLayoutParams(videoLayoutParams);
        }
        // Only the landscape layout schedules the back-button guide, one second later, through
        // countdownHandler.
        if (orientation == 1) {
            countdownHandler.sendEmptyMessageDelayed(returnMessageWhat, 1000);
        }
    }

    private void onCriticalError(String errorMessage) {
        // The teardown is posted to the UI thread, as the other peer callbacks do.
        runOnUiThread(() -> {
            Log.e(TAG, "Critical error: " + errorMessage);
            disconnectAll();
        });
    }

    // Disconnect from remote resources and dispose of local resources.
    private void disconnectAll() {
        // Signaling is closed first so no further remote SDP or candidates arrive, then the
        // renderer, the peer connection and audio are released.
        if (signalingClient != null) {
            signalingClient.disconnectFromRoom();
            signalingClient = null;
        }
        if (remoteVideoView != null) {
            remoteVideoView.release();
        }
        if (peerClient != null) {
            peerClient.close();
            peerClient = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        // The result is RESULT_OK only when the call connected and no error was flagged; any other
        // state gives RESULT_CANCELED.
        if (callEstablished && !callError) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        Log.d(TAG, "Disconnected");
    }

    
    @Override
    public void onRotate(String rotation) {
        MyLog.writeLog("onRotate rotation:" + rotation);
        MyLog.print("onRotate rotation:" + rotation);

        //1:横屏；  0：竖屏
        if ("1".equals(rotation)) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                MyLog.writeLog("默认是竖屏，现在需要切换为横屏");
            }
        } else if ("0".equals(rotation)) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                MyLog.writeLog("收到指令，切换为竖屏");
            }
        }
    }

    @Override
    public void onGetOut(final Object... args){
        MyLog.writeLog("[onGetOut called]",true);
        MyLog.print("set isRobbing false in onGetOut");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissConfirm();
                countdownHandler.removeMessages(1);
                MyLog.error(TAG, "onGetOut: " + CommonUtil.getArgsText(args));
                String busyHintText = getString(R.string.online_people_too_many);
                showConfirm(busyHintText, true);
            }
        });
    }

    @Override
    public void onConnectTimeout(final Object... args) {
        MyLog.writeLog("[onConnectTimeout called]",true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String hintText = CommonUtil.getArgsText(args);
                if (TextUtils.isEmpty(hintText)) {
                    hintText = "连接超时[2]";
                }
                showConfirm(hintText, true);
                MyLog.writeLog("onConnectTimeout reason:"+hintText,true);
            }
        });
    }

    @Override
    public void onGracefulDelete(final Object... args){
        MyLog.writeLog("[onGracefulDelete called]",true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissConfirm();
                countdownHandler.removeMessages(1);
                String hintText = CommonUtil.getArgsText(args);
                String busyHintText = "服务器繁忙，即将退出，并自动保存您的数据。";
                showConfirm(busyHintText, true);
                sendHeaders();
                MyLog.writeLog("onGracefulDelete reason:"+hintText,true);
            }
        });
    }

    @Override
    public void onConnectError(final Object... args) {
        MyLog.writeLog("[onConnectError called]",true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String hintText = CommonUtil.getArgsText(args);
                if (TextUtils.isEmpty(hintText)) {
                    hintText = "连接错误[1]";
                }
                showConfirm(hintText, true);
                MyLog.writeLog("onConnectError hintText:"+hintText,true);
            }
        });
    }

    @Override
    public void onError(final Object... args) {
        MyLog.writeLog("[onError called]",true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissConfirm();
                countdownHandler.removeMessages(1);
                String hintText = CommonUtil.getArgsText(args);
                if (TextUtils.isEmpty(hintText)) {
                    hintText = "发生未知错误[0]";
                }
                showConfirm(hintText, true);
                MyLog.writeLog("onError reason:"+hintText,true);
            }
        });
    }

    @Override
    public void onActionDone(Object... args) {
        MyLog.print("onActionDone");
        MyLog.print("set isRobbing true in onActionDone");
        settings.setFirstGame(false);
        countdownHandler.sendEmptyMessage(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (audioManager != null && audioManager.getAudioManager() != null) {
                    MyLog.print("[exec setStreamMute]");
                    audioManager.getAudioManager().setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
                MyLog.debug(TAG, "onActionDone: " + CommonUtil.getArgsText(args));
                InGameActivity.this.dismissLoading();
                settings.setGuideGoGame(false);
            }
        });
    }

    @Override
    public void onToast(final Object... args) {
        MyLog.writeLog("onToastonToast args:" + CommonUtil.getArgsText(args),true);
    }

    @Override
    public void onBusy(final Object... args){
        MyLog.writeLog("[onBusy called]",true);
        MyLog.print("set isRobbing false in onBusy");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissConfirm();
                countdownHandler.removeMessages(1);
                String busyHintText = CommonUtil.getArgsText(args);
                if (TextUtils.isEmpty(busyHintText)) {
                    busyHintText = getString(R.string.online_people_too_many);
                }else{
                    if(busyHintText.contains("busy")){
                        busyHintText=getString(R.string.online_people_too_many)+"[8]";
                    }
                }
                showConfirm(busyHintText, true);
                MyLog.writeLog("onBusy reason:"+busyHintText,true);
            }
        });
    }

    @Override
    public void onStartGameDone(Object... args) {
    }

    /**
     * Stops and closes the peer client, disconnects the coordinator, runs disconnectAll, which
     * closes again and nulls the fields, and disposes the shared factory only after that. It
     * records the return event, adding a guide event when the look guide flag is set, and clears
     * the return guide.
     */
    private void clickReturn() {
        MyLog.writeLog("[clickReturn called]");
        if (peerClient != null) {
            peerClient.stopVideoSource();
            peerClient.close();
        }
        if (coordinatorClient != null) {
            coordinatorClient.disconnect();
        }
        disconnectAll();
        PeerConnectionClient.disposeFactory();
        MobclickAgent.onEvent(InGameActivity.this, "gameReturn");
        if (settings.isGuideGameLook()) {
            MobclickAgent.onEvent(InGameActivity.this, "guide_game_return");
        }
        settings.setGuideGameReturn(false);
    }

    @Override
    public void initTitleBar() {
    }

    private void initSettings() {
        // Must run early in onCreate: the countdown handler, clickReturn and onActionDone all read
        // settings.
        settings = Injector.get(getApplicationContext(), AppSettings.class);
    }

    private void initTouchListener() {
    }

    private void showSnackbar(String content) {
        if (snackbar != null) {
            snackbar.setDuration(Snackbar.LENGTH_LONG);
            snackbar.setText(content);
            snackbar.show();
        }
    }

    /**
     * Passed to the audio manager in startCall as its device-change callback; it only logs.
     */
    private void logAudioDevices(AppRTCAudioManager.AudioDevice device, Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", " + "selected: " + device);
    }

    private boolean isHardwareScalerEnabled() {
        return true;
    }

    /**
     * callStartTime is reset here, so all delay logs measure from the room connection. The audio
     * manager is created only here. Before this point the volume keys, the onPause mute and the
     * onResume unmute do nothing.
     */
    private void startCall() {
        // Guards against starting after disconnectAll has cleared the signaling client.
        if (signalingClient == null) {
            Log.e(TAG, "AppRTC client is not allocated for a call.");
            return;
        }
        callStartTime = System.currentTimeMillis();
        callError = false;
        // Start room connection.
        Log.d(TAG, "Signaling: " + roomParams.coordinatorAddress);
        signalingClient.connectToRoom(roomParams);
        // Create the audio manager.
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        Log.d(TAG, "Starting the audio manager...");
        // Called when the available audio devices change.
        audioManager.start(this::logAudioDevices);
    }

    /**
     * Marks the call established. A connection reported after teardown or an error is logged as a
     * warning and ignored.
     */
    private void onCallConnected() {
        final long delta = System.currentTimeMillis() - callStartTime;
        Log.i(TAG, "Call connected: delay=" + delta + "ms");
        if (peerClient == null || callError) {
            Log.w(TAG, "Call is connected in closed or error state");
            return;
        }
        callEstablished = true;
    }

    /**
     * Maps a point in the touch view to stream pixels by dividing by mRatio and truncating; with
     * mRatio 1.5, (100.0, 301.0) becomes "66,200".
     */
    private String formatCoordinate(float x, float y) {
        return (int) (x / mRatio) + "," + (int) (y / mRatio);
    }

    private void sendHeaders() {
        // Builds a save request for the current game from the headers CommonUtil gives for
        // gameName.
        SaveGameRequest request = new SaveGameRequest(this);
        request.save(CommonUtil.getHeaders(gameName));
    }

    private void showGuide() {
        // Highlights the back button with a circular cutout and a pointer image on its right;
        // tapping the guide hides it.
        final View ivBack = findViewById(R.id.ivGoBack);
        int[] loc = new int[2];
        ivBack.getLocationInWindow(loc);
        MyLog.print("ivGoBack x:" + loc[0] + "; y:" + loc[1]);
        ImageView ivPoint = new ImageView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivPoint.setLayoutParams(lp);
        ivPoint.setImageResource(R.mipmap.guide_game_return);
        guideOverlay = GuideView.Builder.newInstance(this)
                .setTargetView(ivBack)
                .setCustomGuideView(ivPoint)
                .setDirection(GuideView.Direction.RIGHT_H)
                .setShape(GuideView.Shape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView(GuideView guide) {
                        guide.hide();
                    }
                })
                .build();
        guideOverlay.setOnlyClickEvent(false);
        guideOverlay.show();
    }

    /**
     * 初始化关闭按钮
     */
    private void initBackButton() {
        // The button can be both dragged and tapped. Moves shift its top-left margin, clamped to
        // [0, maxX] x [0, maxY]; a release within 20 px of the press on both axes ends the
        // session. For example, press at (500, 800) and release at (510, 790) gives dx 10 and dy
        // -10, which counts as a tap.
        final ImageView ivGoBack = findViewById(R.id.ivGoBack);
        ivGoBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        countdownSeconds = idleSeconds;
                        int dx;
                        int dy;
                        int l, t;
                        dx = (int) event.getRawX() - lastRawX;
                        dy = (int) event.getRawY() - lastRawY;
                        l = view.getLeft() + dx;
                        t = view.getTop() + dy;
                        if (l < 0) {
                            l = 0;
                        }
                        if (t < 0) {
                            t = 0;
                        }
                        if (l > maxX) {
                            l = maxX;
                        }
                        if (t > maxY) {
                            t = maxY;
                        }
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // Top-left gravity makes the margins count from the container's top-left
                        // corner, so they match the clamped l and t.
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = l;
                        params.topMargin = t;
                        view.setLayoutParams(params);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        countdownSeconds = idleSeconds;
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        downRawX = lastRawX;
                        downRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        countdownSeconds = idleSeconds;
                        dx = (int) event.getRawX() - downRawX;
                        dy = (int) event.getRawY() - downRawY;
                        MyLog.print("dx:" + dx + ", dy:" + dy);
                        if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                            InGameActivity.this.finish();
                            clickReturn();
                            // After a tap the session is finished and torn down; returning false
                            // leaves the release unconsumed.
                            return false;
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onPeerConnectionClosed(PeerConnectionClient peerConnectionClient) {
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports, PeerConnectionClient peerConnectionClient) {
    }

    @Override
    public void onPeerConnectionInput(PeerConnectionClient peerConnectionClient, PeerConnectionClient.InputParameter inputParameter) {

    }


}
