package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.HangUpState;
import cn.mivevia.android.clanshelper.bean.VipBean;

/**
 * The buy screen as its loaders see it: the VIP offer (VipInfoLoader) and the hang-up state
 * (HangUpStateLoader).
 */
public interface BuyView {
    void onVipInfo(VipBean vipBean);

    void onHangUpState(HangUpState state);
}
