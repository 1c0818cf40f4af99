/*
 * Checks that MyOrdersActivity loads the signed-in user's orders from the BackendServer in pages
 * of ten, newest first, and stops asking once a page comes back empty. It also checks that a token
 * the server rejects ends in the busy toast. setUp registers PHONE on the server and puts that
 * user's token into SessionHelper before any activity is built, and tearDown stops the server
 * after each test. scrollToEnd calls the list's own scroll callbacks, so load-more runs without
 * real touch input.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.laidOut;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.bean.User;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.bdtracker.SessionHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** My orders: pages of 10 through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {
    private static final String PHONE = "13700137000";
    private BackendServer server;
    /**
     * Kept as a field so a test can change the token after setUp has put the user in the session,
     * as serverErrorShowsTheToast does.
     */
    private final User user = new User();

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        user.setToken(server.user(PHONE).getString("token"));
        SessionHelper.setUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays the list out and scrolls it to its end, as a drag would. */
    private static void scrollToEnd(SwipeRecyclerView list) {
        // Measure and layout must come before the scroll calls so the list has laid-out children,
        // including its footer, when the scroll is reported.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A drag state followed by a one-pixel scroll is the same sequence of calls a real drag
        // makes, and that sequence is what load-more reacts to.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
    }

    @Test
    public void pagesLoadUntilTheEnd() throws Exception {
        // Twelve orders with amounts 1 to 12 and pay times 10:00:11 to 10:00:22: page 1 holds 10,
        // page 2 holds the last 2, and page 3 is empty.
        for (int i = 1; i <= 12; i++) {
            JSONObject order = new JSONObject();
            order.put("phone", PHONE);
            order.put("amount", i);
            order.put("productType", "1");
            order.put("payTime", "2020-01-01 10:00:" + (10 + i));
            order.put("time", 24);
            server.orders.add(order);
        }
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        waitUntil(() -> activity.orders.size() == 10);
        // Amount 12 comes first because its payTime, 10:00:22, is the latest, so the list is
        // ordered newest first.
        assertEquals(12, activity.orders.get(0).getAmount());
        scrollToEnd(activity.orderList);
        waitUntil(() -> activity.orders.size() == 12);
        // After page 2 the oldest order, amount 1 at 10:00:11, sits at index 11.
        assertEquals(1, activity.orders.get(11).getAmount());
        scrollToEnd(activity.orderList);
        assertTrue(((TextView) activity.orderList.getChildAt(0)).getText().toString().startsWith("2020-01-01 10:00:22"));
        waitUntil(() -> activity.dataLayout.getVisibility() == View.VISIBLE);
        // Page 3 was requested and came back empty, so pageIndex stops at 3.
        assertEquals(3, activity.pageIndex);

        // the empty page ends loading: the footer says so, and scrolling asks for nothing more
        TextView footer = laidOut(activity.orderList).findViewById(com.yanzhenjie.recyclerview.x.R.id.tv_load_more_message);
        assertEquals(activity.getString(com.yanzhenjie.recyclerview.x.R.string.x_recycler_more_not), footer.getText().toString());
        // The counter replaces the activity's listener, so any further load-more request would
        // show up as a non-zero count.
        AtomicInteger asked = new AtomicInteger();
        activity.orderList.setLoadMoreListener(asked::incrementAndGet);
        scrollToEnd(activity.orderList);
        assertEquals(0, asked.get());
        assertEquals(12, activity.orders.size());
    }

    @Test
    public void serverErrorShowsTheToast() throws Exception {
        user.setToken("expired");
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
