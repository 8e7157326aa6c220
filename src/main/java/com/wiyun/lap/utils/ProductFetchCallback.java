/*
 * Receives PriceTracker's outcome for one ProductFetchThread and moves the UI work to the main
 * thread through MainThreadHandler.scheduleNow. It reaches the helper, context and listener
 * through the thread's fields, and each path dismisses the progress display keyed by
 * loadingMessage.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.wiyun.lap.callback.PriceCallback;
import com.wiyun.lap.model.PriceSet;
import com.wiyun.lap.model.ProductInfo;
import com.wiyun.lap.ui.PriceAlertDialog;

class ProductFetchCallback implements PriceCallback {
    final ProductFetchThread thread;

    ProductFetchCallback(ProductFetchThread thread) {
        this.thread = thread;
    }

    @Override
    public void onError() {
        MainThreadHandler.getInstance();
        Context context = thread.context;
        MainThreadHandler.scheduleNow(() -> {
            PriceDialogHelper helper = thread.helper;
            helper.progressHelper.dismissProgress(helper.loadingMessage);
            // fetchFailedMessage holds the tracker-failure text set by AppPriceDialogHelper. The
            // dismiss listener is never attached on this path.
            Toast.makeText(context, thread.helper.fetchFailedMessage, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onSuccess(ProductInfo info, PriceSet set) {
        MainThreadHandler.getInstance();
        Context context = thread.context;
        DialogInterface.OnDismissListener listener = thread.listener;
        MainThreadHandler.scheduleNow(() -> {
            PriceDialogHelper helper = thread.helper;
            helper.progressHelper.dismissProgress(helper.loadingMessage);
            // The dialog is built from the fetched info and prices with no alert, unlike
            // showAlertDialogWithListener, which passes a stored one; the caller's dismiss
            // listener is attached only on this success path.
            PriceAlertDialog dialog = new PriceAlertDialog(context, info, set, null);
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }

            dialog.show();
        });
    }
}
