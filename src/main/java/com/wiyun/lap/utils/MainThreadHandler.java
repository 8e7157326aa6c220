/*
 * Lazily creates one Handler bound to the main looper, using double-checked locking on a volatile
 * field, and offers static helpers that post runnables to it. scheduleNow posts with zero delay,
 * so the action runs on a later pass of the main loop rather than inline, even when called from
 * the main thread.
 */
package com.wiyun.lap.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    private static volatile MainThreadHandler instance;
    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }
    public static MainThreadHandler getInstance() {
        if (null == instance) {
            synchronized (MainThreadHandler.class) {
                if (null == instance) {
                    instance = new MainThreadHandler();
                }
            }
        }

        return instance;
    }

    public static void scheduleNow(Runnable action) {
        scheduleDelayed(action, 0);
    }

    public static void scheduleDelayed(Runnable action, int delay) {
        getInstance().postDelayed(action, delay);
    }
}
