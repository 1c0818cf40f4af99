/*
 * Robolectric tests that drive the feedback screen through its views. A comment that is too short
 * is refused with a toast. Picked pictures fill the image grid ahead of its add cell. A submission
 * reaches a local stub backend and closes the screen only after the backend accepts the session
 * token. Each test builds its own activity, and the submit test also starts the backend and sets
 * the signed-in user through SessionHelper before the activity is created.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.User;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.bdtracker.SessionHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Returns the image view inside the grid child at the given position. getChildAt only sees
     * attached children, so the list must be measured and laid out first.
     */
    private static ImageView cell(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.ivImageView);
    }

    @Test
    public void tooShortCommentIsRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("ab ");
        feedback.findViewById(R.id.tvCommit).performClick();
        assertEquals("抱歉，字数太少", ShadowToast.getTextOfLatestToast());
        // The toast is the only effect of the click: the screen stays open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void pickedPicturesShowBeforeTheAddCell() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = feedback.findViewById(R.id.recyclerView);
        // Robolectric does not lay out views on its own, so the list gets a fixed 1080x400 box to
        // create its children; before any pick the grid holds just the add cell.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        assertEquals(1, list.getChildCount());
        // The only cell, the add cell, starts the picture selector for a result, and the test
        // reads that pending request so it can answer it.
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());

        LocalMedia plain = new LocalMedia();
        // A real image from the project's resources, so the image loader has a file it can decode.
        plain.setPath(new File("src/main/res/mipmap/lock.png").getAbsolutePath());
        // a compressed picture shows its compressed copy
        LocalMedia compressed = new LocalMedia();
        compressed.setPath("/nowhere/original.png");
        compressed.setCompressed(true);
        compressed.setCompressPath(new File("src/main/res/mipmap/loading_icon.png").getAbsolutePath());
        // The result goes back with the selector's own intent so the activity matches it to its
        // request; putIntentResult packs both media as the selector would.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(plain, compressed))));
        // New adapter items only become child views after another layout pass.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400);
        // Two pictures plus the add cell give three children, with the add cell in the last slot.
        assertEquals(3, list.getChildCount());
        assertEquals(R.mipmap.add_image, shadowOf(cell(list, 2).getDrawable()).getCreatedFromResId());
        // Images load off the main thread, so the test polls for both drawables; the compressed
        // picture can only load from its compress path, because its original path does not exist.
        waitUntil(() -> cell(list, 0).getDrawable() != null && cell(list, 1).getDrawable() != null);
    }

    @Test
    public void submitReachesTheBackendAndCloses() throws Exception {
        // The stub backend runs for this test only and is stopped in finally even when an
        // assertion fails.
        BackendServer server = startBackend();
        try {
            // Only the stub user's uid is reused here; the token starts as "stale" so that the
            // first submit is rejected.
            JSONObject u = server.user("13800138000");
            User user = new User();
            user.setUid(u.getString("uid"));
            user.setToken("stale");
            // The session is set before the activity is built, so the screen starts with this
            // user.
            SessionHelper.setUser(user);
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) feedback.findViewById(R.id.etFeedback)).setText("游戏登录不上");
            ((EditText) feedback.findViewById(R.id.etUserName)).setText("小王");
            ((EditText) feedback.findViewById(R.id.etContact)).setText("13800138000");
            // a token the backend doesn't know: its message shows and the screen stays
            feedback.findViewById(R.id.tvCommit).performClick();
            // The request is asynchronous, so the test waits for the backend's sign-in-first
            // message instead of asserting at once.
            waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(feedback.isFinishing());

            // The second submit uses the backend's real token and is expected to succeed, so the
            // test waits for the screen to finish.
            user.setToken(u.getString("token"));
            feedback.findViewById(R.id.tvCommit).performClick();
            waitUntil(feedback::isFinishing);
            assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
            // Exactly one feedback is stored, so the rejected first attempt left nothing on the
            // server.
            assertEquals(1, server.feedbacks.size());
            JSONObject sent = server.feedbacks.get(0);
            assertEquals("游戏登录不上", sent.getString("comment"));
            assertEquals("13800138000", sent.getString("phone"));
            assertEquals("小王", sent.getString("userName"));
            // The uid that is sent comes from the signed-in user, not from the form fields.
            assertEquals(u.getString("uid"), sent.getString("uid"));
        } finally {
            server.stop();
        }
    }
}
