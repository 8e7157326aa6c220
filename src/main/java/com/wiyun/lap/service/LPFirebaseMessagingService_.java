/*
 * Assigns the base service's prefs and API client in onCreate, before super.onCreate, so token
 * callbacks find both fields set.
 */
package com.wiyun.lap.service;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AppPrefs;

public final class LPFirebaseMessagingService_ extends LPFirebaseMessagingService {

    @Override
    public void onCreate() {
        initDependencies();
        super.onCreate();
    }

    private void initDependencies() {
        prefs = new AppPrefs(this);
        apiClient = AppApiClient.getInstance(this);
    }

}
