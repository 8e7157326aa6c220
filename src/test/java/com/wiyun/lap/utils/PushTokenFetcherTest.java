/*
 * Checks that AccountHelper.fetchToken registers the Firebase messaging token and stores both the
 * token and its returned id in AppPrefs. It also checks that a later onNewToken from the messaging
 * service replaces the stored token while keeping the same id.
 */
package com.wiyun.lap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;
import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.callback.StringCallback;
import com.wiyun.lap.service.LPFirebaseMessagingService_;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTokenFetcherTest extends AppTestCase {
    @Test
    public void deviceTokenIsRegisteredAndTheReturnedIdStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stays null until a callback runs. onError stores a marker string, so the wait still ends
        // and the equality check then fails.
        AtomicReference<String> registered = new AtomicReference<>();
        AccountHelper.getInstance(app).fetchToken(new StringCallback() {
            @Override public void onSuccess(String token) { registered.set(token); }
            @Override public void onError() { registered.set("error"); }
        });
        waitFor("token registration", () -> registered.get() != null);

        AppPrefs prefs = new AppPrefs(app);
        // getResult() is read directly, which needs the token task to be complete by the time
        // fetchToken has answered.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), registered.get());
        assertEquals(registered.get(), prefs.getToken().get());
        int tokenId = prefs.getTokenId().get();
        assertTrue(tokenId > 0);

        // a new token from the messaging service replaces the stored one under the same id
        LPFirebaseMessagingService_ service = Robolectric.buildService(LPFirebaseMessagingService_.class).create().get();
        service.onNewToken("rotated-token");
        waitFor("the new token", () -> "rotated-token".equals(prefs.getToken().get()));
        // The id is the same after the rotation, so registering the new token kept the id of the
        // one it replaced.
        assertEquals(tokenId, (int) prefs.getTokenId().get());
    }
}
