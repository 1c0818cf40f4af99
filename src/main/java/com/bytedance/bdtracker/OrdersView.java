package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.OrderBean;

import java.util.List;

/**
 * The orders screen as OrdersPresenter sees it: a page of orders (null when the answer had none),
 * or an error.
 */
public interface OrdersView {
    void onOrders(List<OrderBean> orders, int state);

    void onOrdersError();
}
