/*
 * Checks the main screen's update check against a local backend whose "default" update entry each
 * test edits: a newer optional version is downloaded quietly and then offered, an equal version
 * does nothing, and one below minVersion is forced with a progress dialog.
 */
package cn.mivevia.android.clanshelper.activity;

import static cn.mivevia.android.clanshelper.AppTestSupport.app;
import static cn.mivevia.android.clanshelper.AppTestSupport.startBackend;
import static cn.mivevia.android.clanshelper.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.mivevia.android.clanshelper.app.R;
import cn.mivevia.android.clanshelper.utils.CommonUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private BackendServer server;
    /**
     * The backend's live update entry; it is copied into each /check_update answer, so edits made
     * here take effect.
     */
    private JSONObject update;
    private File apk;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        update = server.data.getJSONObject("updates").getJSONObject("default");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        apk = new File(CommonUtil.getSdcardPath(app()) + "/YunMaoWan/download/clanshelper_2.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts an update check on a new main screen and waits only until the answer is stored in
     * appUpdate; dialogs and downloads may still follow.
     */
    private MainActivity check(boolean verbose) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.checkUpdate(verbose);
        waitUntil(() -> main.appUpdate != null);
        return main;
    }

    @Test
    public void newerOptionalVersionIsDownloadedThenOffered() throws Exception {
        // A quiet check of a newer optional version downloads the APK, which must equal the served
        // file byte for byte.
        check(false);
        waitUntil(apk::exists);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/clanshelper_2.apk").toPath()), Files.readAllBytes(apk.toPath()));

        // A verbose check then offers the downloaded file: the right button reads the update
        // label, and the left one closes the dialog and stores the time in updateMillis.
        MainActivity main = check(true);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.update), ((TextView) offer.findViewById(R.id.tvBtnRight)).getText().toString());
        offer.findViewById(R.id.tvBtnLeft).performClick();
        assertFalse(offer.isShowing());
        assertTrue(System.currentTimeMillis() - main.settings.getUpdateMillis() < 60000);
    }

    @Test
    public void equalVersionIsLatest() throws Exception {
        // Version 1 equals the installed one, so no dialog appears and nothing is downloaded.
        update.put("newVersion", 1);
        check(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(apk.exists());
    }

    @Test
    public void versionBelowMinimumIsForced() throws Exception {
        // minVersion 2 puts the installed version below the minimum: the update type is 1 and the
        // dialog has no left button to decline.
        update.put("minVersion", 2);
        MainActivity main = check(false);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(1, main.appUpdate.getUpdateType());
        assertEquals(View.GONE, forced.findViewById(R.id.tvBtnLeft).getVisibility());
        // Accepting shows the progress dialog, and once the file exists the bar reads 100.
        forced.findViewById(R.id.tvBtnRight).performClick();
        assertTrue(main.progressDialog.isShowing());
        waitUntil(apk::exists);
        assertEquals(100, main.progressBar.getProgress());
    }
}
