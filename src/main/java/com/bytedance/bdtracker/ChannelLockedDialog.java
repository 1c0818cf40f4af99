package com.bytedance.bdtracker;

import android.content.Context;

import cn.mivevia.android.clanshelper.app.R;

/**
 * A one-button notice with fixed text: the game channel can't be changed while a session runs.
 */
public class ChannelLockedDialog {

    public static class Builder {
        private final ConfirmDialog.Builder builder;

        public Builder(Context context) {
            builder = new ConfirmDialog.Builder(context, true).setContent(context.getString(R.string.hint),
                    context.getString(R.string.channel_locked_hint), null, context.getString(R.string.i_know), true);
        }

        public ConfirmDialog create() {
            return builder.create();
        }
    }
}
