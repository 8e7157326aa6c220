/*
 * Rate-limits actions per integer key, such as repeated taps, by keeping each key's last allowed
 * time from the elapsed-realtime clock in one shared instance.
 */
package com.wiyun.lap.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ClickThrottle {
    private static ClickThrottle instance;
    private final Map<Integer, Long> lastTimes = new HashMap<>();

    private ClickThrottle() {
    }

    public static ClickThrottle getInstance() {
        if (instance == null) instance = new ClickThrottle();
        return instance;
    }

    // allows each key at most once per second
    public boolean isAllowed(int key) {
        Long lastTime = lastTimes.get(key);
        // A refused call leaves the stored time unchanged. With a first call at 0 ms, a call at
        // 500 ms is refused and a call at 1000 ms is allowed, because the check is inclusive.
        if (lastTime == null || SystemClock.elapsedRealtime() - lastTime >= 1000L) {
            lastTimes.put(key, SystemClock.elapsedRealtime());
            return true;
        }

        return false;
    }
}
