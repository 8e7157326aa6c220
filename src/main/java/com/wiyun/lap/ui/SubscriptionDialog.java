/*
 * Wraps a subscription view in a dialog whose outside-touch and back-button cancelling follow the
 * cached subscription config. The view gets the caller's listener and this dialog as its payment
 * callback: an error dismisses the dialog, while success leaves it open.
 */
package com.wiyun.lap.ui;

import android.app.Dialog;
import android.content.Context;

import com.wiyun.lap.callback.VoidCallback;
import com.wiyun.lap.utils.CategoryCache;

public class SubscriptionDialog extends Dialog implements VoidCallback {

    public SubscriptionDialog(Context context, SubscriptionDialogListener listener) {
        super(context, 2131624152);
        SubscriptionView contentView = SubscriptionView_.build(context);
        contentView.setSubscriptionDialogListener(listener);
        contentView.setPaymentCallback(this);
        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(CategoryCache.getSubscriptionConfig().cancel_on_touch_outside);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        this.dismiss();
    }

    @Override
    public void onBackPressed() {
        // When cancel_on_back is false, the back press is swallowed and the dialog stays open.
        boolean cancelEnabled = CategoryCache.getSubscriptionConfig().cancel_on_back;
        if (cancelEnabled) {
            super.onBackPressed();
        }
    }

    public interface SubscriptionDialogListener {

    }
}
