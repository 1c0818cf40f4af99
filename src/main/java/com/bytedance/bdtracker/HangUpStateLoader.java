package com.bytedance.bdtracker;

import android.app.Activity;

import cn.mivevia.android.clanshelper.bean.HangUpState;
import cn.mivevia.android.clanshelper.bean.RespBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Asks the backend for the signed-in user's hang-up state in a game (VIP days left among it) and
 * hands it to the view. Requests are tagged with the activity, so cancelling that tag drops them.
 */
public class HangUpStateLoader {
    private final Activity activity;

    public HangUpStateLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(String gamePkg, final BuyView view) {
        if (SessionHelper.getUser() == null) {
            return;
        }
        OkGo.<String>get(ApiConfig.serviceUrl + "/robbing/state")
                .params("game", gamePkg)
                .headers("token", SessionHelper.getUser().getToken())
                .tag(activity)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        RespBase<HangUpState> resp = JSON.parseObject(response.body(), new TypeReference<RespBase<HangUpState>>() {
                        }.getType());
                        if (resp.getCode() == 0) {
                            view.onHangUpState(resp.getData());
                        }
                    }
                });
    }
}
