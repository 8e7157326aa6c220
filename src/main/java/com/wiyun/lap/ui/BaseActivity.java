/*
 * Offers to add a price alert for a link found on the clipboard. checkCurrentProduct builds a
 * Product from the clipboard text and, if no alert exists, the domain id is valid and the login
 * check passes, shows a confirm dialog whose accept action hands the product to
 * upgradeLauncher.fetchProduct. The open dialog is kept in alertDialog so only one prompt shows at
 * a time.
 */
package com.wiyun.lap.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wiyun.lap.R;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AppClipboardReader;
import com.wiyun.lap.utils.AppPriceDialogHelper;
import com.wiyun.lap.utils.BaseHelper;
import com.wiyun.lap.utils.ClipboardReader;
import com.wiyun.lap.utils.PriceDialogHelper;
import com.wiyun.lap.utils.ResourceHelper;

public class BaseActivity extends AppCompatActivity {

    protected BaseHelper dialogMessenger;

    PriceDialogHelper upgradeLauncher;
    ClipboardReader clipboardReader;

    /**
     * Non-null only while the prompt is showing; the dismiss listener clears it.
     */
    private AlertDialog alertDialog;

    private void showAddAlertDialog(Product product) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.unmonitored_product_message);
        builder.setNegativeButton(getString(R.string.btn_cancel), null);
        builder.setPositiveButton(getString(R.string.add_price_alert_title), (dialog, which) -> {
            upgradeLauncher.fetchProduct(this, product);
        });
        builder.setOnDismissListener(dialog -> {
            alertDialog = null;
        });
        builder.setCancelable(true);

        this.alertDialog = builder.show();
    }

    /**
     * Prompts are blocked while a PriceAlertDialog or this activity's own prompt is showing.
     */
    protected boolean isAlertPromptAllowed() {
        return !PriceAlertDialog.isDialogShowing() && alertDialog == null;
    }

    protected boolean isUrlPromptAllowed() {
        return !PriceAlertDialog.isDialogShowing() && alertDialog == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are set only here, so checkCurrentProduct must not run before onCreate.
        upgradeLauncher = AppPriceDialogHelper.getInstance(this);
        clipboardReader = AppClipboardReader.getInstance(this);
        dialogMessenger = ResourceHelper.getInstance(this);
    }

    /**
     * Returns silently when the clipboard is empty, a prompt is open, an alert exists or the
     * domain id is invalid; a failed login check shows a toast.
     */
    protected void checkCurrentProduct() {
        String url = clipboardReader.getClipboardText();
        if (isAlertPromptAllowed() && !TextUtils.isEmpty(url)) {
            Product product = new Product(url, AmazonUtil.extractAsin(url), AmazonUtil.getDomainIdFromUrl(url));
            if (!PriceAlert.hasPriceAlert(product)) {
                if (!AmazonUtil.isValidDomainId(product.getDomainId())) {
                    return;
                }

                if (dialogMessenger.checkLoginOrCallback(this, new SubscriptionDialog.SubscriptionDialogListener() {
                })) {
                    showAddAlertDialog(product);
                } else {
                    dialogMessenger.showToast(getString(R.string.please_login_first));
                }
            }
        }
    }
}
