/*
 * Fetches one page of orders with a GET that carries the page number, a fixed page size and the
 * user's token, then reports the parsed result to the view. Malformed JSON, a non-zero code and a
 * network failure all end in onOrdersError.
 */
package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.RspOrders;
import cn.mivevia.android.clanshelper.utils.MyLog;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Asks the backend for one page (from 1) of the signed-in user's orders and hands it to the view.
 */
public class OrdersPresenter {
    private static final int PAGE_SIZE = 10;
    private final OrdersView view;

    public OrdersPresenter(OrdersView view) {
        this.view = view;
    }

    public void loadPage(int page) {
        // Needs a signed-in user, because the token comes from SessionHelper.getUser().
        OkGo.<String>get(ApiConfig.payUrl + "/order/myOrders")
                .params("pageNum", page)
                .params("pageSize", PAGE_SIZE)
                .headers("token", SessionHelper.getUser().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        RspOrders resp = null;
                        try {
                            resp = JSON.parseObject(response.body(), RspOrders.class);
                        } catch (Exception e) {
                            // A parse error is logged and leaves resp null, which the next check
                            // reports as an error.
                            MyLog.printError(e);
                        }
                        if (resp == null || resp.getCode() != 0) {
                            view.onOrdersError();
                        } else {
                            // Only a code of 0 reaches this line, so state is always 0, and
                            // missing data or a missing record gives a null list.
                            view.onOrders(resp.getData() == null || resp.getData().getRecord() == null ? null
                                    : resp.getData().getRecord().getRecords(), resp.getCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        view.onOrdersError();
                    }
                });
    }
}
