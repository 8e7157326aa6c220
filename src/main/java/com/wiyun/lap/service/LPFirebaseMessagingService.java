/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are only logged, and each new
 * registration token is sent to the server. When the server answers with errCode 0, the returned
 * token id and the token are saved together in one prefs edit. prefs and apiClient start null here
 * and must be assigned, as LPFirebaseMessagingService_ does, before any callback arrives.
 */
package com.wiyun.lap.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.net.model.UpdateTokenResponse;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.Logger;

public class LPFirebaseMessagingService extends FirebaseMessagingService {

    AppPrefs prefs;

    ApiClient apiClient;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log("From: " + remoteMessage.getFrom());
    }

    // Sends the token to the server and stores it together with the returned token id
    @Override
    public void onNewToken(String token) {
        apiClient.updateToken(token, new ResponseObserver<UpdateTokenResponse>() {
            @Override
            protected void onResult(UpdateTokenResponse updateTokenResponse) {
                if (updateTokenResponse.errCode == 0) {
                    prefs.edit()
                            .setTokenId().put(updateTokenResponse.token_id)
                            .setToken().put(token)
                            .apply();
                }
            }
        });
    }
}
