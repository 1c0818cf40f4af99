/*
 * Tests for the game-data screen. The stub's info list for a phone and game is split by type into
 * four tabs: user, hero, arms and spell. Rows show titles and levels, and an arms row toggles a
 * win rate. Hero levels are kept per user and shown when the server sends -1. The screen closes
 * with no user and shows an empty layout with no levels. The tests edit the stub's data in place
 * through infos() before opening the screen, and open() waits until the user list has loaded.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.laidOut;
import static cn.mivevia.android.clanshelper.AppTestSupport.settings;
import static cn.mivevia.android.clanshelper.AppTestSupport.signIn;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.LevelBean;
import cn.mivevia.android.clanshelper.bean.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.bdtracker.Injector;
import com.bytedance.bdtracker.LevelSettings;
import com.bytedance.bdtracker.SessionHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCocActivityTest {
    private static final String PHONE = "13800138000";
    private static final String GAME = "com.supercell.clashofclans";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The picked channel is the game whose info list the stub serves.
        settings().setChannelPkg(GAME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONArray infos(String phone) {
        // This is the stub's live array, so edits here change what the next request returns.
        return server.data.getJSONObject("cocInfos").getJSONObject(phone).getJSONArray(GAME);
    }

    private MyCocActivity open() throws Exception {
        MyCocActivity coc = Robolectric.buildActivity(MyCocActivity.class).setup().get();
        // A non-empty userList means the request has completed.
        waitUntil(() -> !coc.userList.isEmpty());
        return coc;
    }

    /** The rows of a tab, as shown once the tab is picked. */
    private static List<View> rows(MyCocActivity coc, int tab) {
        coc.funTexts[tab].performClick();
        // Clicking the tab label, then one second of looper time, lets the pager settle on that
        // tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pager's first child is the RecyclerView that holds its pages, and the tab's page is
        // the view holder at the tab's position.
        RecyclerView pages = (RecyclerView) laidOut(coc.viewPager).getChildAt(0);
        ViewGroup list = (ViewGroup) pages.findViewHolderForAdapterPosition(tab).itemView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with the row id count, so any other views in the page are left out.
            if (list.getChildAt(i).getId() == R.id.layoutItemMain) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsFillFromTheDataAndARowShowsItsWinRate() throws Exception {
        signIn(server, PHONE);
        MyCocActivity coc = open();
        assertEquals(View.VISIBLE, coc.viewPager.getVisibility());
        int[] counts = new int[4];
        List<String> types = Arrays.asList("user", "hero", "arms", "spell");
        for (int i = 0; i < infos(PHONE).size(); i++) {
            // indexOf maps the stub's type to its tab; a type outside the four would give -1 and
            // fail the test.
            counts[types.indexOf(infos(PHONE).getJSONObject(i).getString("type"))]++;
        }
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(counts[tab], rows(coc, tab).size());
        }
        List<View> user = rows(coc, 0);
        assertEquals("等级", text(user.get(0), R.id.tvItemTitle));
        // The first user row is the level, shown with 级; the second is the trophies, shown with 杯.
        assertEquals("128级", text(user.get(0), R.id.tvItemLevel));
        assertEquals("3520杯", text(user.get(1), R.id.tvItemLevel));

        // an unknown level with none kept: no level, the sleep tag
        View warden = rows(coc, 1).get(2);
        assertEquals("大守护者", text(warden, R.id.tvItemTitle));
        assertEquals("", text(warden, R.id.tvItemLevel));
        assertEquals(View.VISIBLE, warden.findViewById(R.id.ivItemLevelTag).getVisibility());

        // The first click shows the row's win rate and progress bar, and a second click hides the
        // bar again; the rows are looked up again after each click.
        rows(coc, 2).get(0).performClick();
        View barbarian = rows(coc, 2).get(0);
        assertEquals("胜率55%", text(barbarian, R.id.tvWinHowMuch));
        assertEquals(View.VISIBLE, barbarian.findViewById(R.id.vProgress).getVisibility());
        barbarian.performClick();
        assertEquals(View.GONE, rows(coc, 2).get(0).findViewById(R.id.vProgress).getVisibility());
    }

    @Test
    public void heroLevelsAreKeptForTheUser() throws Exception {
        User user = signIn(server, PHONE);
        open();
        LevelSettings levels = Injector.get(app(), LevelSettings.class, user.getUid());
        // -2 stays as the result if no barbarianKing level was kept.
        int kept = -2;
        for (LevelBean bean : levels.getLocalLevel().getLevelList()) {
            kept = "barbarianKing".equals(bean.getKey()) ? bean.getLevel() : kept;
        }
        // Opening the screen once is enough to keep the king's level of 45 for this user.
        assertEquals(45, kept);

        // the server no longer knows the level: the kept one shows, with the sleep tag
        infos(PHONE).getJSONObject(3).put("level", -1);
        // Entry 3 of the stub's list is the first hero row. With its level at -1, the kept 45
        // shows.
        View king = rows(open(), 1).get(0);
        assertEquals("45级", text(king, R.id.tvItemLevel));
        assertEquals(View.VISIBLE, king.findViewById(R.id.ivItemLevelTag).getVisibility());

        // another user has none kept
        JSONObject games = new JSONObject();
        // A second phone gets the same list but has nothing kept, so its first hero row shows no
        // level.
        games.put(GAME, infos(PHONE));
        server.data.getJSONObject("cocInfos").put("13900000000", games);
        signIn(server, "13900000000");
        assertEquals("", text(rows(open(), 1).get(0), R.id.tvItemLevel));
    }

    @Test
    public void aNullEntryIsSkippedAndAnUnknownNameShowsAsItIs() throws Exception {
        JSONObject rider = new JSONObject();
        rider.put("type", "arms");
        rider.put("name", "dragonRider");
        rider.put("level", 3);
        // The null entry must be skipped. The unknown name is shown as it is, with its level.
        infos(PHONE).add(null);
        infos(PHONE).add(rider);
        signIn(server, PHONE);
        List<View> arms = rows(open(), 2);
        assertEquals("dragonRider", text(arms.get(arms.size() - 1), R.id.tvItemTitle));
        assertEquals("3级", text(arms.get(arms.size() - 1), R.id.tvItemLevel));
    }

    @Test
    public void withNoUserTheScreenCloses() {
        SessionHelper.setUser(null);
        // With no signed-in user, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(MyCocActivity.class).setup().get().isFinishing());
    }

    @Test
    public void dataWithNoLevelsShowsTheEmptyLayout() throws Exception {
        JSONArray infos = infos(PHONE);
        for (int i = 0; i < infos.size(); i++) {
            // Setting every level to 0 leaves nothing to show, so the empty layout replaces the
            // pager.
            infos.getJSONObject(i).put("level", 0);
        }
        signIn(server, PHONE);
        MyCocActivity coc = open();
        assertEquals(View.VISIBLE, coc.dataLayout.getVisibility());
        assertEquals(View.GONE, coc.viewPager.getVisibility());
    }
}
