/*
 * Shows, in a dialog that closes on an outside touch, a view bound to a product, price set and
 * price alert, and keeps a static flag saying whether such a dialog is open. The view receives
 * this dialog as its listener, and its onClick dismisses the dialog.
 */
package com.wiyun.lap.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceSet;
import com.wiyun.lap.model.ProductInfo;

public class PriceAlertDialog extends Dialog implements DialogInterface.OnClickListener {

    /**
     * Static, so all instances share it. show sets it after super.show, and dismiss clears it
     * after super.dismiss.
     */
    private static boolean showing = false;

    public PriceAlertDialog(Context context, ProductInfo product, PriceSet priceSet, PriceAlert priceAlert) {
        super(context, 2131624152);
        AddPriceAlertView contentView = AddPriceAlertView_.createInstance(context);
        contentView.bind(product, priceSet, priceAlert);
        contentView.setDialogListener(this);
        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(true);
    }

    public static boolean isDialogShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }
}
