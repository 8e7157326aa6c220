package com.wiyun.lap.utils;

import android.content.Context;

import com.wiyun.lap.api.AppApiClient;

import d.a.a.c.c_2;

public final class AccountHelper extends PushTokenFetcher {
    private static AccountHelper instance;

    private Context context;

    private AccountHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance. It holds only the application context, so no Activity is
     * kept alive. The check is not synchronized.
     */
    public static AccountHelper getInstance(Context context) {
        if (null == instance) {
            // clear the current value while initializing and restore it afterwards
            c_2 scope = c_2.c(null);
            instance = new AccountHelper(context.getApplicationContext());
            instance.init();
            c_2.c(scope);
        }

        return instance;
    }

    /**
     * Fills the inherited settings and api fields, so it must run before the instance is handed
     * out.
     */
    private void init() {
        settings = new AppPrefs(context);
        api = AppApiClient.getInstance(context);
    }
}
