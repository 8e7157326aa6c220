/*
 * Supplies one process-wide PriceDialogHelper whose messages come from string resources and whose
 * progress helper is the shared ResourceHelper. getInstance creates it on the first call with the
 * application context and runs init; later calls return the same instance and ignore their
 * argument.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.res.Resources;

import com.wiyun.lap.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppPriceDialogHelper extends PriceDialogHelper {
    private static AppPriceDialogHelper instance;
    private Context context;

    private AppPriceDialogHelper(Context context) {
        this.context = context;
    }

    public static AppPriceDialogHelper getInstance(Context appContext) {
        if (instance == null) {
            // clear the shared OnViewChangedNotifier state while the singleton is set up, then restore it
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppPriceDialogHelper(appContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void init() {
        Resources resources = context.getResources();
        // loadingMessage is shown by fetchProductWithListener and is also passed to
        // dismissProgress by ProductFetchCallback, so the same string opens and closes the
        // progress display.
        loadingMessage = resources.getString(R.string.dialog_fetching_prices);
        fetchFailedMessage = resources.getString(R.string.error_tracker_failed);
        progressHelper = ResourceHelper.getInstance(context);
    }
}
