/*
 * Carries the helper, product, context and optional dismiss listener of one fetch onto a
 * background thread that asks the shared PriceTracker to track the product; ProductFetchCallback
 * reads these fields back when the result arrives.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.wiyun.lap.model.Product;

class ProductFetchThread extends Thread {
    final PriceDialogHelper helper;
    final Product product;
    final Context context;
    final DialogInterface.OnDismissListener listener;

    ProductFetchThread(PriceDialogHelper helper, Product product, Context context, DialogInterface.OnDismissListener listener) {
        this.helper = helper;
        this.product = product;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        PriceTracker tracker = PriceTracker.getInstance();
        tracker.track(product, new ProductFetchCallback(this));
    }
}
