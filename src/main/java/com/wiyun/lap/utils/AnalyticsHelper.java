/*
 * Sends Firebase Analytics events for app open, purchase, screen view and content selection.
 * Before any log method runs, the context field must be set and initAnalytics called, because
 * every log call goes through the analytics instance that only initAnalytics assigns.
 * AnalyticsManager does both when it builds its singleton.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 *
 * Used as a utility class for analytics.
 */

public class AnalyticsHelper {

    /**
     * Package-visible so that a subclass can supply it before initAnalytics runs.
     */
    Context context;
    private FirebaseAnalytics analytics;

    public AnalyticsHelper() {
    }

    public void logAppOpen() {
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }

    void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logPurchase() {
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, null);
    }

    public void logScreenView(String screenClass, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void logSelectContent(String contentTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentTitle);
        // The title is used as both id and name, so selections are told apart only by this text.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentTitle);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ui");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
