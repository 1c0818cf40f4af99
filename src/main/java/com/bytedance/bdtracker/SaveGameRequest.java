package com.bytedance.bdtracker;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

/**
 * Asks the backend to save the player's game before the server closes it.
 */
public class SaveGameRequest {
    public GameView view;

    public SaveGameRequest(GameView view) {
        this.view = view;
    }

    /**
     * headers carry the user's token and the game.
     */
    public void save(HttpHeaders headers) {
        OkGo.<String>post(ApiConfig.serviceUrl + "/robbing/save")
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        view.onSaveResult(response.body(), true);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        view.onSaveResult(response.body(), false);
                    }
                });
    }
}
