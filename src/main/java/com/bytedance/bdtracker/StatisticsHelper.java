package com.bytedance.bdtracker;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics: a page is named by its activity's class.
 */
public class StatisticsHelper {

    public static void startPage(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void endPage(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }
}
