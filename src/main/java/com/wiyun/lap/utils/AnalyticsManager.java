package com.wiyun.lap.utils;

import android.content.Context;

import d.a.a.c.c_2;

public final class AnalyticsManager extends AnalyticsHelper {

    private static AnalyticsManager instance = null;

    private Context appContext = null;

    private AnalyticsManager(Context context) {
        super();
        this.appContext = context;
    }

    public static AnalyticsManager getInstance(Context base) {
        if (instance == null) {
            c_2 callerWatch = c_2.c(null);
            instance = new AnalyticsManager(base.getApplicationContext());
            instance.init();
            c_2.c(callerWatch);
        }
        return instance;
    }

    private void init() {
        this.context = appContext;
        this.initAnalytics();
    }
}
