package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.signIn;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.text;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.EventMsg;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.bdtracker.ApiConfig;
import com.bytedance.bdtracker.SessionHelper;
import com.lzy.okgo.OkGo;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Buy VIP time against the backend and payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    private static final String PHONE = "13600136000";
    private BackendServer server;
    private ActivityController<BuyActivity> controller;
    /**
     * Filled by onEvent for each EventMsg posted to the default bus while this test instance is
     * registered.
     */
    private final List<EventMsg> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, PHONE);
        // The first channel code is what pricesWithAndWithoutDaysLeft expects back as buy.gamePkg.
        settings().setChannelPkg(ApiConfig.channelCodes[0]);
        ShadowToast.reset();
        // Unregistered in tearDown, so a finished test instance stops collecting posts meant for
        // later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg);
    }

    /** Opens the buy screen from home and waits for the VIP offer. */
    private BuyActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvGoBuy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The home button must mark the intent as coming for VIP, and the buy screen is built from
        // that same intent.
        assertTrue(intent.getBooleanExtra(BuyActivity.vipFromExtraKey, false));
        controller = Robolectric.buildActivity(BuyActivity.class, intent).setup();
        BuyActivity buy = controller.get();
        // both loads answered, so a late one can't undo what a test changes next
        waitUntil(() -> buy.vipBean != null && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Runs the main-thread callbacks those answers posted, so the views show the loaded offer.
        shadowOf(Looper.getMainLooper()).idle();
        return buy;
    }

    /** Pays with the pay-channel dialog's default channel; returns the order the stand-in stored. */
    private JSONObject order(BuyActivity buy) throws Exception {
        buy.findViewById(R.id.tvGoPay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvGoPayNow).performClick();
        waitUntil(() -> server.orders.size() == 3);
        return server.orders.get(2);
    }

    @Test
    public void pricesWithAndWithoutDaysLeft() throws Exception {
        BuyActivity buy = openFromHome();
        assertEquals(ApiConfig.channelCodes[0], buy.gamePkg);
        // The default pack is the first charge of 15.0 yuan a month, which is also the sum to pay
        // until another pack is picked.
        assertEquals("首充15.0元/月", text(buy, R.id.tvFirstAmount));
        assertEquals("待支付：¥15.0", text(buy, R.id.tvPayAmount));
        assertEquals("2.25元", text(buy, R.id.tvAmount2));
        assertEquals("10.00元", text(buy, R.id.tvAmount3));
        assertEquals("37.50元", text(buy, R.id.tvAmount4));
        buy.findViewById(R.id.layoutPay3).performClick();
        assertEquals("待支付：¥10.0", text(buy, R.id.tvPayAmount));

        // days left take the member discount off every pack, once signed in again
        server.user(PHONE).put("daysLeft", 12);
        EventBus.getDefault().post(new EventMsg(EventMsg.MSG_LOGIN_SUCCESS));
        waitUntil(() -> buy.daysLeft == 12);
        // Each pack is 10% off: 10.00 becomes 9.00 and 37.50 becomes 33.75, and since the third
        // pack stays picked, the sum to pay drops to 9.0.
        assertEquals("9.00元", text(buy, R.id.tvAmount3));
        assertEquals("33.75元", text(buy, R.id.tvAmount4));
        assertEquals("待支付：¥9.0", text(buy, R.id.tvPayAmount));
        buy.findViewById(R.id.layoutPay4).performClick();
        assertEquals("待支付：¥33.75", text(buy, R.id.tvPayAmount));
        assertEquals("会员购买享9折", text(buy, R.id.tvDueDate));
    }

    @Test
    public void orderingSignedOutOpensSignIn() throws Exception {
        SessionHelper.setUser(null);
        BuyActivity buy = openFromHome();
        buy.findViewById(R.id.tvGoPay).performClick();
        assertEquals(SmsCodeLoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.orders.size());
    }

    @Test
    public void packOrderIsCancelledByThePaymentStandIn() throws Exception {
        // In mode 0 the order carries the pack's own price in fen, so 2.25 yuan gives 225.
        ApiConfig.mode = 0;
        BuyActivity buy = openFromHome();
        buy.findViewById(R.id.layoutPay2).performClick();
        JSONObject order = order(buy);
        assertEquals(225, order.getIntValue("orderAmount"));
        assertEquals("wx", order.getString("payChannel"));
        assertEquals("0", order.getString("productId"));
        assertEquals(10, order.getIntValue("time"));

        waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.getBooleanValue("paid"));
        assertEquals(0, server.user(PHONE).getIntValue("totalTimer"));

        // a paid callback the server refuses: the error dialog leads to the service center
        SessionHelper.getUser().setToken("expired");
        Pingpp.sendResult(buy, "success");
        // Polls until the latest dialog has a right button, which shows the error dialog is up.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight).performClick();
        assertEquals(ServiceCenterActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.user(PHONE).getIntValue("totalTimer"));
    }

    @Test
    public void paidMonthAddsDaysAndPosts101() throws Exception {
        BuyActivity buy = openFromHome();
        // No pack is picked, so the default month pack is ordered, with productId 1.
        JSONObject order = order(buy);
        // the shipped test build (mode 2, debug) charges 1 fen
        assertEquals(1, order.getIntValue("orderAmount"));
        assertEquals("1", order.getString("productId"));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        Pingpp.sendResult(buy, "success");
        // A paid result finishes the screen, and the checks below run only after that.
        waitUntil(buy::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(EventMsg.MSG_PAY_VIP_SUCCESS, events.get(0).getMsgWhat());
        assertEquals(30, events.get(0).getValue());
        assertTrue(order.getBooleanValue("paid"));
        assertEquals(30, server.user(PHONE).getIntValue("daysLeft"));
    }
}
