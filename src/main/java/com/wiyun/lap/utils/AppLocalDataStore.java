package com.wiyun.lap.utils;

import android.content.Context;

import d.a.a.c.c_2;

public final class AppLocalDataStore extends LocalDataStore {

    private static AppLocalDataStore instance;

    private Context appContext;

    private AppLocalDataStore(Context appContext) {
        this.appContext = appContext;
    }

    public static AppLocalDataStore getInstance(Context appContext) {
        if (instance == null) {
            // clear the shared c_2 state while the singleton is set up, then restore it
            c_2 previous = c_2.c(null);
            instance = new AppLocalDataStore(appContext.getApplicationContext());
            instance.init();
            c_2.c(previous);
        }

        return instance;
    }

    /**
     * settings and context must be set before initDb, which reads both. The database opens once,
     * when the singleton is first built.
     */
    private void init() {
        settings = new AppPrefs(appContext);
        context = appContext;
        initDb();
    }

}
