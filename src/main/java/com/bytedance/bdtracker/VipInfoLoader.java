package com.bytedance.bdtracker;

import cn.mivevia.android.clanshelper.bean.RespBase;
import cn.mivevia.android.clanshelper.bean.VipBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

/**
 * Asks the backend for the VIP offer (the signed-in user's, else a newcomer's) and hands it to the
 * view. Requests are tagged with the view, so cancelling that tag drops them.
 */
public class VipInfoLoader {
    private final BuyView view;

    public VipInfoLoader(BuyView view) {
        this.view = view;
    }

    public void load() {
        GetRequest<String> request = OkGo.<String>get(ApiConfig.payUrl + "/vip/info").tag(view);
        if (SessionHelper.getUser() != null) {
            request.headers("token", SessionHelper.getUser().getToken());
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                RespBase<VipBean> resp = JSON.parseObject(response.body(), new TypeReference<RespBase<VipBean>>() {
                }.getType());
                if (resp.getCode() == 0) {
                    view.onVipInfo(resp.getData());
                }
            }
        });
    }
}
