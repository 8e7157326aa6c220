/*
 * Drives the price dialogs. fetchProductWithListener shows a progress display and hands the
 * product to a ProductFetchThread, whose ProductFetchCallback later dismisses it and shows either
 * a PriceAlertDialog or a failure toast. showAlertDialogWithListener instead builds the dialog
 * straight from a stored alert, and showCustomDialog opens the subscription dialog.
 */
package com.wiyun.lap.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.ui.PriceAlertDialog;
import com.wiyun.lap.ui.SubscriptionDialog;

/**
 * progressHelper and the messages are filled by a subclass. Call these methods from the main
 * thread, since they show dialogs.
 */
public class PriceDialogHelper {
    BaseHelper progressHelper;
    String loadingMessage;
    String fetchFailedMessage;

    public void fetchProduct(Context context, Product product) {
        fetchProductWithListener(context, product, null);
    }

    public void fetchProductWithListener(Context context, Product product, DialogInterface.OnDismissListener listener) {
        // Progress is shown before the thread starts, so it is already up when even a fast result
        // dismisses it by the same loadingMessage.
        progressHelper.showProgress(context, loadingMessage);
        new ProductFetchThread(this, product, context, listener).start();
    }

    public PriceAlertDialog showAlertDialog(Context context, PriceAlert alert) {
        return showAlertDialogWithListener(context, alert, null);
    }

    /**
     * Returns the dialog already shown so the caller can keep or dismiss it; a null listener
     * leaves the dialog's dismiss handling unset.
     */
    public PriceAlertDialog showAlertDialogWithListener(Context context, PriceAlert alert, DialogInterface.OnDismissListener listener) {
        PriceAlertDialog dialog = new PriceAlertDialog(context, alert.toProductInfo(),
                PriceInfo.getPriceSet(alert.toProduct()), alert);
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        dialog.show();
        return dialog;
    }

    public void showCustomDialog(Context context, SubscriptionDialog.SubscriptionDialogListener listener) {
        Dialog dialog = new SubscriptionDialog(context, listener);
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        // The width is the screen width in pixels minus DensityUtil.dpToPx for 40, and it is set
        // on the window attributes before show.
        attrs.width = ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 40.0f);
        dialog.getWindow().setAttributes(attrs);
        dialog.show();
    }
}
