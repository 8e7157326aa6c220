/*
 * Supplies one process-wide ClipboardReader bound to the application context. getInstance builds
 * it on the first call and runs init, which fills the inherited context field that
 * getClipboardText reads; later calls return the same instance and ignore their argument.
 */
package com.wiyun.lap.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppClipboardReader extends ClipboardReader {
    private static AppClipboardReader instance;
    private Context appContext;

    private AppClipboardReader(Context appContext) {
        this.appContext = appContext;
    }

    public static AppClipboardReader getInstance(Context appContext) {
        if (instance == null) {
            // clear the shared OnViewChangedNotifier state while the singleton is set up, then restore it
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so passing an activity
            // does not keep it referenced.
            instance = new AppClipboardReader(appContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void init() {
        context = appContext;
    }
}
