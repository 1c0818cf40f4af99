/*
 * Checks the service center reached from MainActivity. Its FAQ list opens a detail screen with the
 * question and answer. Its chat entry closes the screen when the session has no user, and with a
 * user it signs in to ChatClient and starts the chat intent. Each screen is built from the intent
 * the previous one started, read with shadowOf(...).getNextStartedActivity(), so the data each
 * screen shows must travel in that intent.
 */
package cn.mivevia.android.clanshelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.bean.User;

import com.bytedance.bdtracker.SessionHelper;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterActivityTest {

    @Test
    public void homeOpensTheFaqListAndAFaqOpensItsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvGoServiceCenter).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class, intent).setup().get();
        RecyclerView list = center.findViewById(R.id.recyclerView);
        // UNSPECIFIED measure, then a fixed 1080x1920 layout, gives the four rows the assertion
        // counts.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getChildCount());
        assertEquals("我要怎么使用？", ((TextView) list.getChildAt(1)).getText().toString());

        // The detail screen must show the same question as row 1, so the tapped question reaches
        // FaqDetailActivity through the started intent.
        list.getChildAt(1).performClick();
        FaqDetailActivity detail = Robolectric.buildActivity(FaqDetailActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("我要怎么使用？", ((TextView) detail.findViewById(R.id.tvQuestion)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tvAnswer)).getText().toString().startsWith("您只需要选择您所在的渠道"));
    }

    @Test
    public void chatOpensOnceSignedInToTheChatService() {
        // With no session user, tapping the chat entry must finish the screen instead of starting
        // a chat.
        SessionHelper.setUser(null);
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        // no user of the app: no chat, the screen closes
        center.findViewById(R.id.tvGoImService).performClick();
        assertTrue(center.isFinishing());

        User user = new User();
        user.setUid("7");
        user.setToken("token-7");
        SessionHelper.setUser(user);
        // A fresh activity is built after the user is set, because the chat sign-in is expected to
        // have happened by the time setup returns.
        center = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        // the first login fails, registers the account and logs in again
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        // The unread badge stays invisible, since nothing has arrived.
        assertEquals(View.INVISIBLE, center.findViewById(R.id.tvUnreadCount).getVisibility());
        center.findViewById(R.id.tvGoImService).performClick();
        Intent chat = shadowOf(center).getNextStartedActivity();
        assertEquals(IntentBuilder.ACTION_CHAT, chat.getAction());
        assertEquals("云猫玩客服", chat.getStringExtra(IntentBuilder.EXTRA_TITLE_NAME));
        // The service number in the chat intent is the one the activity holds in serviceImNumber.
        assertEquals(center.serviceImNumber, chat.getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER));
    }
}
