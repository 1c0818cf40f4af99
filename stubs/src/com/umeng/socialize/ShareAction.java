// Plain stand-in for the Umeng share SDK (not served): no platform app is reached; a share reports itself done.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * open() shows the share board, a list of the display platforms (each row tagged with its
 * SHARE_MEDIA); a tap closes it and hands the platform to the board callback. share() hands the
 * media to the platform and reports start and result to the callback.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        final Dialog board = new Dialog(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (final SHARE_MEDIA media : displayList) {
            TextView row = new TextView(activity);
            row.setText(media.name());
            row.setTag(media);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    boardListener.onclick(new SnsPlatform(), media);
                }
            });
            rows.addView(row);
        }
        board.setContentView(rows);
        board.show();
    }

    public void share() {
        callback.onStart(platform);
        Log.d("ShareAction", "shared " + web + " to " + platform);
        callback.onResult(platform);
    }
}
