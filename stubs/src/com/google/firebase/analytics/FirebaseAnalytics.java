// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics).
// Sends nothing anywhere; logEvent only records the event name and params in memory for tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> eventNames = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /**
     * context is ignored, so one instance serves every caller and no Firebase configuration is
     * read, unlike the real getInstance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Every name is recorded, even null or invalid ones that Firebase Analytics would reject.
        eventNames.add(name);
        eventParams.add(params == null ? null : new Bundle(params));
    }

    /** Names of the logged events, oldest first. */
    public synchronized List<String> getLoggedEventNames() {
        return new ArrayList<>(eventNames);
    }

    /** Params of the logged events (null where none), in the same order as the names. */
    public synchronized List<Bundle> getLoggedEventParams() {
        return new ArrayList<>(eventParams);
    }

    /** Test only: forgets the logged events. */
    public synchronized void clearLoggedEvents() {
        eventNames.clear();
        eventParams.clear();
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String PURCHASE = "purchase";
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_CONTENT = "select_content";

        protected Event() {
        }
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";

        protected Param() {
        }
    }
}
