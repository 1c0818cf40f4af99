/*
 * Tests for the hook-history screen against the stub backend: a header with summed totals, gain
 * records in pages of five, a tap-to-load footer followed by scroll-to-load-more, and an empty
 * layout when a phone has no records. Each test gets a fresh backend in setUp and signs in a phone
 * before building the activity. records() grows the stub's list in place so that the paging edges
 * fall where each test needs them. Loading runs on background threads, so the tests poll pageNum,
 * loadingGains and the OkHttp dispatcher.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.laidOut;
import static cn.mivevia.android.clanshelper.AppTestSupport.signIn;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.HookRecord;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Dispatcher;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HookHistoryActivityTest {
    /**
     * The phone whose records the stub backend holds.
     */
    private static final String PHONE = "13800138000";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts only records of the gain type, so the header and footer entries in activity.records
     * are left out.
     */
    private static int gains(HookHistoryActivity activity) {
        int count = 0;
        for (HookRecord record : activity.records) {
            count += record.getType() == activity.typeGain ? 1 : 0;
        }
        return count;
    }

    /** The user drags the list to its end, where SwipeRecyclerView's load-more looks. */
    private static void dragToEnd(RecyclerView list) {
        // The drag state followed by a one-pixel scroll is the sequence the load-more listener
        // reacts to.
        laidOut(list).onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
    }

    /**
     * OkGo's shared client; its dispatcher shows whether any request is still running or queued.
     */
    private static Dispatcher okHttp() {
        return OkGo.getInstance().getOkHttpClient().dispatcher();
    }

    /** The phone's records, made up to count with copies a month older. */
    private JSONArray records(int count) {
        // This is the stub's live array, so the copies added here are served to the activity. It
        // must already hold at least one record, or getJSONObject(0) fails.
        JSONArray records = server.data.getJSONObject("hookRecords").getJSONArray(PHONE);
        // Copies are cloned by index, so copies can be copied again. Starting from 2 records with
        // a count of 5, i=0 and i=1 copy the originals, and i=2 copies the first copy, which ends
        // up two months older.
        for (int i = 0; records.size() < count; i++) {
            JSONObject older = (JSONObject) records.getJSONObject(i).clone();
            // Thirty days in milliseconds, 2,592,000,000. The 30L makes the product long, which
            // keeps it from overflowing int.
            older.put("hook_since", older.getLongValue("hook_since") - 30L * 24 * 3600 * 1000);
            records.add(older);
        }
        return records;
    }

    @Test
    public void headerSumsTheRecordsAndGainsComeInPagesToTheLast() throws Exception {
        // pages of 5, 5 and 2
        JSONArray records = records(12);
        signIn(server, PHONE);
        HookHistoryActivity activity = Robolectric.buildActivity(HookHistoryActivity.class).setup().get();
        // The test waits for the header and for pageNum 2, the state after the first page has
        // loaded.
        waitUntil(() -> activity.headerRecord != null && activity.pageNum == 2);
        // The totals are summed over all 12 records, not just the first page, because the header
        // covers the whole history.
        long[] sums = new long[4];
        String[] keys = {"gold", "elixir", "dark_elixir", "duration"};
        for (int i = 0; i < records.size(); i++) {
            for (int k = 0; k < 4; k++) {
                sums[k] += records.getJSONObject(i).getLongValue(keys[k]);
            }
        }
        RecyclerView list = laidOut(activity.recyclerView);
        View header = list.getChildAt(0);
        // Amounts are shown in units of ten thousand by integer division: 123456 shows as 12万.
        assertEquals(sums[0] / 10000 + "万", text(header, R.id.tvGainValue1));
        assertEquals(sums[1] / 10000 + "万", text(header, R.id.tvGainValue2));
        assertEquals(sums[2] / 10000 + "万", text(header, R.id.tvGainValue3));
        // The duration is in seconds: 5000 gives 5000/3600 = 1 hour and 5000/60 % 60 = 23 minutes.
        assertEquals(sums[3] / 3600 + "小时" + sums[3] / 60 % 60 + "分钟", text(header, R.id.tvHookGainTime));

        // a full first page: the newest gains, then the footer
        assertEquals(5, gains(activity));
        // Child views and activity.records share indexes, header included, so child 2 is the row
        // for records.get(2).
        assertEquals(activity.typeGain, activity.records.get(2).getType());
        assertEquals("（资源满了）", text(list.getChildAt(2), R.id.tvStopReason));
        // The footer is the last entry in records, and tapping it asks for the next page.
        View footer = list.getChildAt(activity.records.size() - 1).findViewById(R.id.layoutFooterRoot);
        footer.performClick();
        waitUntil(() -> activity.pageNum == 3);
        // page 2 is full: no footer, but the end of the list asks for page 3
        assertEquals(10, gains(activity));
        // A full second page adds five gains and no footer row; further loading comes from
        // scrolling.
        assertNotEquals(activity.typeFooter, activity.records.get(activity.records.size() - 1).getType());
        dragToEnd(list);
        // The test also waits for the dispatcher to drain, so the count below sees the last page
        // applied.
        waitUntil(() -> activity.pageNum == 4 && okHttp().runningCallsCount() == 0);
        assertEquals(records.size(), gains(activity));
        // a short page is the last: nothing more is asked for
        dragToEnd(list);
        // After a short page the second drag starts no request, so both counts are zero right away
        // without waiting.
        assertEquals(0, okHttp().runningCallsCount() + okHttp().queuedCallsCount());
    }

    @Test
    public void anEmptyLastPageEndsLoadMore() throws Exception {
        // Exactly ten records make two full pages, so the third page comes back empty.
        records(10);
        signIn(server, PHONE);
        HookHistoryActivity activity = Robolectric.buildActivity(HookHistoryActivity.class).setup().get();
        waitUntil(() -> activity.pageNum == 2);
        RecyclerView list = laidOut(activity.recyclerView);
        list.getChildAt(activity.records.size() - 1).findViewById(R.id.layoutFooterRoot).performClick();
        waitUntil(() -> activity.pageNum == 3);
        dragToEnd(list);
        // loadingGains drops once the empty page has been handled.
        waitUntil(() -> !activity.loadingGains);
        // The list's own load-more footer must show the library's no-more text.
        TextView footer = laidOut(list).findViewById(com.yanzhenjie.recyclerview.x.R.id.tv_load_more_message);
        assertEquals(activity.getString(com.yanzhenjie.recyclerview.x.R.string.x_recycler_more_not), footer.getText().toString());
    }

    @Test
    public void noRecordsShowTheEmptyLayout() throws Exception {
        // A phone that has no records in the stub.
        signIn(server, "13900000000");
        HookHistoryActivity activity = Robolectric.buildActivity(HookHistoryActivity.class).setup().get();
        waitUntil(() -> activity.dataLayout.getVisibility() == View.VISIBLE && activity.headerRecord != null);
        // totals of 0 and nothing else: the header hides
        RecyclerView list = laidOut(activity.recyclerView);
        // The header is child 0, and it is hidden.
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
    }
}
