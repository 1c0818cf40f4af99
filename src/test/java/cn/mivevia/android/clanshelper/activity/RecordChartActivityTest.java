/*
 * Checks RecordChartActivity's day and week bar charts, which are built from usage records the
 * test writes into the server's hookRecords data for PHONE. chartOf turns pairs of days ago and
 * minutes into records, opens the activity and returns only once there are seven day values and
 * four week values, so the assertions read finished data. setUp signs PHONE in, and tearDown stops
 * the server.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.signIn;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecordChartActivityTest {
    private static final String PHONE = "13700000000";
    /**
     * Milliseconds in one day: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Gives the user records that started the given days ago and lasted the given minutes, then opens the charts. */
    private RecordChartActivity chartOf(long... daysAgoAndMinutes) throws Exception {
        JSONArray records = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < daysAgoAndMinutes.length; i += 2) {
            JSONObject record = new JSONObject();
            record.put("hook_since", now - daysAgoAndMinutes[i] * DAY);
            // Duration in seconds, with 59 seconds added to each record; two such records can add
            // up to an extra minute, as the 41 below shows.
            record.put("duration", daysAgoAndMinutes[i + 1] * 60 + 59);
            records.add(record);
        }
        // hookRecords is replaced on every call, so the second chart in the test sees only its own
        // records.
        server.data.put("hookRecords", new JSONObject());
        server.data.getJSONObject("hookRecords").put(PHONE, records);
        RecordChartActivity chart = Robolectric.buildActivity(RecordChartActivity.class).setup().get();
        waitUntil(() -> chart.dayValues.size() == 7 && chart.weekValues.size() == 4);
        return chart;
    }

    @Test
    public void barsShowTheMinutesOfTheLastSevenDaysAndFourWeeks() throws Exception {
        // Day bars by days ago: 95 today, then 30 and 10 minutes two days ago, which is 1859 + 659
        // = 2518 s, or 41 minutes, then 61 six days ago; the 500-minute record seven days ago is
        // outside the seven bars.
        RecordChartActivity chart = chartOf(0, 95, 2, 30, 2, 10, 6, 61, 7, 500);
        assertTrue(chart.dayTab.isSelected());
        assertEquals(Arrays.asList(95, 0, 41, 0, 0, 0, 61), chart.barChart.dataList);
        assertEquals("过去7天共使用3小时，日均0.5小时", ((TextView) chart.findViewById(R.id.tvHistoryTime)).getText().toString());

        // Week bars: the record 7 days ago lands in the first bar, the one 21 days ago in the
        // third and the one 28 days ago in the last, 365 minutes in all.
        chart = chartOf(7, 120, 21, 45, 28, 200);
        chart.findViewById(R.id.tvTagWeek).performClick();
        assertTrue(chart.weekTab.isSelected());
        assertEquals(Arrays.asList(120, 0, 45, 200), chart.barChart.dataList);
        assertEquals("过去4周共使用6小时，周均1.5小时", ((TextView) chart.findViewById(R.id.tvHistoryTime)).getText().toString());
    }
}
