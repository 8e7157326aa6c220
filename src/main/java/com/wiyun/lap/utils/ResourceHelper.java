package com.wiyun.lap.utils;

import android.content.Context;
import android.content.res.Resources;

import com.wiyun.lap.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceHelper extends BaseHelper {
    private static ResourceHelper instance;

    private Context context2;

    private ResourceHelper(Context context) {
        this.context2 = context;
    }

    /**
     * Lazily creates one instance on the application context. Later calls ignore their context
     * argument, and the check is not synchronized.
     */
    public static ResourceHelper getInstance(Context context) {
        if (null == instance) {
            // clear the current value while initializing and restore it afterwards
            OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ResourceHelper(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(scope);
        }

        return instance;
    }

    /**
     * Fills every field BaseHelper reads. Afterwards context2 and the inherited context refer to
     * the same application context.
     */
    private void init() {
        Resources resources = context2.getResources();
        settingsStore = new AppPrefs(context2);
        positiveLabel = resources.getString(R.string.bt_01);
        resources.getString(R.string.message);
        noCreditsMessage = resources.getString(R.string.credit_toast);
        negativeLabel = resources.getString(R.string.bt_02);
        errorTitle = resources.getString(R.string.error);
        confirmTitle = resources.getString(R.string.bt_03);
        loginRequiredMessage = resources.getString(R.string.err_need_auth);
        session = AppConfig.getInstance(context2);
        authManager = AppPriceDialogHelper.getInstance(context2);
        context = context2;
    }
}
