/*
 * Handles the server reply to a token update for PushTokenFetcher. errCode 0 saves the server's
 * token_id and the token in the owner's settings in one apply, then passes the token to onSuccess;
 * any other code calls onError and stores nothing.
 */
package com.wiyun.lap.utils;

import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.callback.StringCallback;
import com.wiyun.lap.net.model.UpdateTokenResponse;

class UpdateTokenCallback extends ResponseObserver<UpdateTokenResponse> {
    final PushTokenFetcher owner;
    final String token;
    final StringCallback callback;

    UpdateTokenCallback(PushTokenFetcher owner, String token, StringCallback callback) {
        this.owner = owner;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected void onResult(UpdateTokenResponse response) {
        if (response.errCode == 0) {
            owner.settings.edit().setTokenId().put(response.token_id).setToken().put(token).apply();
            if (callback != null) {
                callback.onSuccess(token);
            }
        } else if (callback != null) {
            callback.onError();
        }
    }
}
