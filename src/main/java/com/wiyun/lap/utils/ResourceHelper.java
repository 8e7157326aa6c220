/*
 * Provides the process-wide BaseHelper, created on the first getInstance call and filled by init
 * with localized strings, the settings store, the billing session and the price dialog helper.
 * BaseHelper's dialogs, checks and toasts work through this instance because init sets the
 * inherited fields they read.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.res.Resources;

import com.wiyun.lap.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceHelper extends BaseHelper {
    private static ResourceHelper instance;

    private Context appContext;

    private ResourceHelper(Context context) {
        this.appContext = context;
    }

    public static ResourceHelper getInstance(Context context) {
        if (null == instance) {
            // clear the current value while initializing and restore it afterwards
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context rather than the caller's means this long-lived
            // instance does not hold on to an activity.
            instance = new ResourceHelper(context.getApplicationContext());
            // init must finish before the instance is returned, or BaseHelper methods would read
            // null labels, session or context.
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    /**
     * Fills every field BaseHelper reads. Afterwards appContext and the inherited context refer to
     * the same application context.
     */
    private void init() {
        Resources resources = appContext.getResources();
        settingsStore = new AppPrefs(appContext);
        positiveLabel = resources.getString(R.string.bt_01);
        resources.getString(R.string.message);
        noCreditsMessage = resources.getString(R.string.credit_toast);
        negativeLabel = resources.getString(R.string.bt_02);
        errorTitle = resources.getString(R.string.error);
        confirmTitle = resources.getString(R.string.bt_03);
        loginRequiredMessage = resources.getString(R.string.err_need_auth);
        // checkLoginOrCallback reads both session and authManager, so they must be assigned here
        // before any login check.
        session = AppConfig.getInstance(appContext);
        authManager = AppPriceDialogHelper.getInstance(appContext);
        // The inherited context is what showToast and the version getters read, so it must point
        // to the same application context.
        context = appContext;
    }
}
