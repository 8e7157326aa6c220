/*
 * Keeps one AnalyticsHelper for the whole process: the first getInstance call builds it from the
 * application context, copies that context into the inherited field and initialises Firebase, and
 * later calls return the same object.
 */
package com.wiyun.lap.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsManager extends AnalyticsHelper {

    private static AnalyticsManager instance = null;

    private Context appContext = null;

    private AnalyticsManager(Context context) {
        super();
        this.appContext = context;
    }

    public static AnalyticsManager getInstance(Context base) {
        if (instance == null) {
            // The current view-change notifier is swapped out while the instance is constructed
            // and restored right after, so the caller's notifier is left as it was.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding onto the caller's
            // activity.
            instance = new AnalyticsManager(base.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void init() {
        this.context = appContext;
        this.initAnalytics();
    }
}
