/*
 * Supplies one process-wide LocalDataStore built on the application context. getInstance creates
 * it on the first call, and init fills settings and context and then opens the database; later
 * calls return the same instance.
 */
package com.wiyun.lap.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppLocalDataStore extends LocalDataStore {

    private static AppLocalDataStore instance;

    private Context appContext;

    private AppLocalDataStore(Context appContext) {
        this.appContext = appContext;
    }

    public static AppLocalDataStore getInstance(Context appContext) {
        if (instance == null) {
            // clear the shared OnViewChangedNotifier state while the singleton is set up, then restore it
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppLocalDataStore(appContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void init() {
        // settings and context are assigned before initDb because initDb reads the schema version
        // from settings and the cache directory from context.
        settings = new AppPrefs(appContext);
        context = appContext;
        initDb();
    }

}
