package com.wiyun.lap.utils;

import android.content.Context;

import d.a.a.c.c_2;

public final class AppClipboardReader extends ClipboardReader {
    private static AppClipboardReader instance;
    private Context appContext;

    private AppClipboardReader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The first call's context wins, and only the application context is kept. init must run
     * before use, since getClipboardText reads context.
     */
    public static AppClipboardReader getInstance(Context appContext) {
        if (instance == null) {
            // clear the shared c_2 state while the singleton is set up, then restore it
            c_2 previous = c_2.c(null);
            instance = new AppClipboardReader(appContext.getApplicationContext());
            instance.init();
            c_2.c(previous);
        }

        return instance;
    }

    private void init() {
        context = appContext;
    }
}
