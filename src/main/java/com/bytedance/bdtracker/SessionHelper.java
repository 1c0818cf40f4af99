package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.User;

/**
 * The signed-in user in memory; AppSettings keeps it on disk.
 */
public class SessionHelper {
    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        SessionHelper.user = user;
    }
}
