package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.OrderBean;

import java.util.List;

/**
 * The orders screen as sp sees it: a page of orders (null when the answer had none), or an error.
 */
public interface mp {
    void a(List<OrderBean> orders, int state);

    void d();
}
