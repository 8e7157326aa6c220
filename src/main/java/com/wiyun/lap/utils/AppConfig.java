/*
 * Supplies one process-wide BillingManager set up for the app. getInstance creates it on the first
 * call with the application context, then init fills the base class's package-private fields
 * (prefs, error text, listener, API client, context) before the instance is handed out. Later
 * calls return that instance and ignore their argument.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.res.Resources;

import com.wiyun.lap.R;
import com.wiyun.lap.api.AppApiClient;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppConfig extends BillingManager {

    private static AppConfig instance;

    private Context appContext;

    private AppConfig(Context appContext) {
        this.appContext = appContext;
    }

    public static AppConfig getInstance(Context appContext) {
        if (instance == null) {
            // clear the shared OnViewChangedNotifier state while the singleton is set up, then restore it
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppConfig(appContext.getApplicationContext());
            // init runs before the instance is returned, so no caller sees the base-class fields
            // unset.
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void init() {
        Resources resources = appContext.getResources();
        prefs = new AppPrefs(appContext);
        errorMessage = resources.getString(R.string.error_api_failed);
        listener = ResourceHelper.getInstance(appContext);
        apiClient = AppApiClient.getInstance(appContext);
        context = appContext;
    }
}
