/*
 * Provides a single lazily created helper built on PushTokenFetcher and bound to the application
 * context, whose inherited settings and api fields are filled by init before getInstance first
 * returns it.
 */
package com.wiyun.lap.utils;

import android.content.Context;

import com.wiyun.lap.api.AppApiClient;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountHelper extends PushTokenFetcher {
    private static AccountHelper instance;

    private Context context;

    private AccountHelper(Context context) {
        this.context = context;
    }

    public static AccountHelper getInstance(Context context) {
        if (null == instance) {
            // clear the current value while initializing and restore it afterwards
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AccountHelper(context.getApplicationContext());
            // init must run before the instance is handed out, since it assigns the inherited
            // settings and api fields.
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void init() {
        settings = new AppPrefs(context);
        api = AppApiClient.getInstance(context);
    }
}
