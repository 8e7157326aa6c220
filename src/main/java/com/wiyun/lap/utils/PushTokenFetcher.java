/*
 * Gets the Firebase messaging token and registers it with the server. An empty token or any
 * failure reports onError; otherwise api.updateToken is called and UpdateTokenCallback stores the
 * token and reports success. settings and api must be set before fetchToken, and callback may be
 * null throughout.
 */
package com.wiyun.lap.utils;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import com.google.firebase.messaging.FirebaseMessaging;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.callback.StringCallback;

public class PushTokenFetcher {
    AppPrefs settings;
    ApiClient api;

    public void fetchToken(StringCallback callback) {
        try {
            Task<String> task = FirebaseMessaging.getInstance().getToken();
            task.addOnCompleteListener(completedTask -> {
                try {
                    // getResult throws when the task failed, so a failed fetch reaches onError
                    // through the catch below rather than through the failure listener, which only
                    // logs.
                    String token = completedTask.getResult();
                    Logger.log("got firebase token: " + token);

                    if (TextUtils.isEmpty(token)) {
                        if (callback != null) {
                            callback.onError();
                        }

                        return;
                    }

                    api.updateToken(token, new UpdateTokenCallback(this, token, callback));
                } catch (Throwable e) {
                    Logger.log("get token result failed: " + e.getLocalizedMessage());
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
            task.addOnFailureListener(e -> Logger.log("get token failed: " + e.getLocalizedMessage()));
        } catch (Throwable e) {
            Logger.log("get token failed: " + e.getLocalizedMessage());
            if (callback != null) {
                callback.onError();
            }
        }

    }
}
