package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.HangUpState;
import cn.mivevia.android.clanshelper.bean.VipBean;

/**
 * The buy screen as its loaders see it: the VIP offer (up) and the hang-up state (tp).
 */
public interface op {
    void a(VipBean vipBean);

    void a(HangUpState state);
}
