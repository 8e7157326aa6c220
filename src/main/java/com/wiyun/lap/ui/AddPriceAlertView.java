/*
 * Shows a form for setting a price alert on one product: name, image, current/min/max/average
 * prices, a target price input and three checkboxes that pick which price types the alert watches.
 * A host calls bind, which fills the views and either renders prices from the given PriceSet or,
 * when that set is missing or incomplete, fetches product info and builds the set itself, retrying
 * every two seconds until it gets a result or the view detaches. Checkbox and target edits
 * re-render the labels. Submit validates locally, then sends the alert, saves it and lowers the
 * remaining-monitor count.
 */
package com.wiyun.lap.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.PriceSet;
import com.wiyun.lap.model.PriceType;
import com.wiyun.lap.model.ProductInfo;
import com.wiyun.lap.net.model.CommonResponse;
import com.wiyun.lap.net.model.GetProductInfoResponse;
import com.wiyun.lap.net.model.ReduceMonitorResponse;
import com.wiyun.lap.utils.AnalyticsHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.BaseHelper;
import com.wiyun.lap.utils.Logger;
import com.wiyun.lap.utils.MainThreadHandler;
import com.wiyun.lap.utils.PriceDialogHelper;
import com.wiyun.lap.utils.PriceFormatter;

public class AddPriceAlertView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    private ProductInfo product;
    /**
     * The view and string fields below are package-private and start null; a subclass must assign
     * them before initViews or bind run, since nothing here checks them.
     */
    TextView nameView;

    TextView targetHintView;

    TextView currentPriceView;

    TextView maxPriceView;

    TextView minPriceView;

    TextView averagePriceView;

    TextView targetPriceInput;

    ImageView productImageView;

    CheckBox alertAmazonCheckbox;

    CheckBox alertThirdPartyCheckbox;

    CheckBox alertUsedCheckbox;

    Button submitButton;

    String emptyPriceMessage;

    String noPriceDataMessage;

    String upgradeMessage;

    String yearlySubscriptionMessage;

    String priceTooHighMessage;

    String flagRequiredMessage;

    String unavailablePriceText;

    String loadingText;

    String targetPriceHint;

    String progressMessage;

    String failureMessage;

    String dropLabelFormat;

    String noDropLabel;

    /**
     * Holds the remaining-monitor count and subscription id; onSubmitClicked reads both and
     * submitAlert decrements the count.
     */
    AppPrefs localDataStore;

    ApiClient apiService;

    BaseHelper dialogMessenger;

    AnalyticsHelper eventTracker;

    PriceDialogHelper upgradeLauncher;

    /**
     * Existing alert for this product, or null; when set, a submit updates it in place instead of
     * creating a new one.
     */
    private PriceAlert priceAlert;
    /**
     * Prices per type in cents; null until bind supplies one or the fallback fetch builds one.
     */
    private PriceSet priceSet;
    /**
     * Gets BUTTON_NEGATIVE on cancel and BUTTON_POSITIVE after each submit response; when null
     * nobody is told.
     */
    private DialogInterface.OnClickListener dialogListener;

    /**
     * Set once the view leaves the window; only fallbackToKeepa reads it, to end its retry loop.
     */
    private boolean detached;

    public AddPriceAlertView(Context context) {
        super(context);
    }

    public AddPriceAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Combines the checked boxes into a bitmask, e.g. the first and third checked give FLAG_AMAZON
     * | FLAG_USED; no boxes give 0, which onSubmitClicked rejects.
     */
    private int getFlag() {
        int flag = 0;
        if (alertAmazonCheckbox.isChecked()) {
            flag |= PriceAlert.FLAG_AMAZON;
        }
        if (alertThirdPartyCheckbox.isChecked()) {
            flag |= PriceAlert.FLAG_THIRDPARTY;
        }
        if (alertUsedCheckbox.isChecked()) {
            flag |= PriceAlert.FLAG_USED;
        }
        return flag;
    }

    /**
     * Requests product info by product id and domain id and turns the response into three
     * PriceInfo entries, each persisted with updateOrCreate and put into priceSet. Unsuffixed
     * response fields fill the AMAZON type, _tp fields the THIRD_PARTY type and _used fields the
     * USED type. The label redraw is posted through MainThreadHandler instead of being done inside
     * the callback.
     */
    private void fallbackToKeepa() {
        // A retry scheduled before detaching returns here, which ends the loop.
        if (detached) return;
        Logger.log("fallback to keepa, product: " + product);
        apiService.getProductInfo(product.getProductId(), product.getDomainId(), true, new ResponseObserver<GetProductInfoResponse>() {
            @Override
            protected void onResult(GetProductInfoResponse getProductInfoResponse) {
                // A response counts only with errCode 0 and a non-empty product id; anything else
                // schedules another attempt.
                if (getProductInfoResponse.errCode == 0
                        && !TextUtils.isEmpty(getProductInfoResponse.product_id)) {
                    // An existing set is reused rather than replaced; the setters below overwrite
                    // its three per-type entries.
                    if (priceSet == null) {
                        priceSet = new PriceSet();
                    }
                    PriceInfo info = new PriceInfo();
                    info.setType(PriceType.AMAZON.name);
                    info.setAverage(getProductInfoResponse.avg_price);
                    info.setCurrent(getProductInfoResponse.cur_price);
                    info.setMax(getProductInfoResponse.max_price);
                    info.setMin(getProductInfoResponse.min_price);
                    info.setProductId(getProductInfoResponse.product_id);
                    info.setDomainId(getProductInfoResponse.domain_id);
                    info.updateOrCreate();

                    priceSet.setAmazonPrice(info);

                    PriceInfo thirdPartyInfo = new PriceInfo();
                    thirdPartyInfo.setType(PriceType.THIRD_PARTY.name);
                    thirdPartyInfo.setAverage(getProductInfoResponse.avg_price_tp);
                    thirdPartyInfo.setCurrent(getProductInfoResponse.cur_price_tp);
                    thirdPartyInfo.setMax(getProductInfoResponse.max_price_tp);
                    thirdPartyInfo.setMin(getProductInfoResponse.min_price_tp);
                    thirdPartyInfo.setProductId(getProductInfoResponse.product_id);
                    thirdPartyInfo.setDomainId(getProductInfoResponse.domain_id);
                    thirdPartyInfo.updateOrCreate();

                    priceSet.setThirdPartyPrice(thirdPartyInfo);

                    PriceInfo usedInfo = new PriceInfo();
                    usedInfo.setType(PriceType.USED.name);
                    usedInfo.setAverage(getProductInfoResponse.avg_price_used);
                    usedInfo.setCurrent(getProductInfoResponse.cur_price_used);
                    usedInfo.setMax(getProductInfoResponse.max_price_used);
                    usedInfo.setMin(getProductInfoResponse.min_price_used);
                    usedInfo.setProductId(getProductInfoResponse.product_id);
                    usedInfo.setDomainId(getProductInfoResponse.domain_id);
                    usedInfo.updateOrCreate();

                    priceSet.setUsedPrice(usedInfo);
                    Logger.log("fallback keepa successful, get amazon price: " + info
                            + ", 3rd: " + thirdPartyInfo + ", used: " + usedInfo);
                    MainThreadHandler.getInstance();
                    MainThreadHandler.scheduleNow(() -> refreshPriceLabels());
                } else {
                    Logger.log("fallback keepa no result, wait for next try");
                    MainThreadHandler.getInstance();
                    // Retries after 2000 ms with no attempt limit; the detached check at the top
                    // is what stops it.
                    MainThreadHandler.scheduleDelayed(() -> fallbackToKeepa(), 2000);
                }
            }
        });
    }

    /**
     * Sends the alert with the target in cents and the checkbox mask, with a progress dialog shown
     * until the response. On success the alert is saved locally (updating priceAlert if present,
     * otherwise getOrCreate for the product filled from ProductInfo), the stored monitor count
     * drops by one, the server is told to reduce its count and an ACTION_ALERT_ADDED local
     * broadcast is sent. On failure only a toast is shown.
     */
    private void submitAlert() {
        Context context = getContext();
        // Target and mask are read before the request, so the callback saves the values that were
        // sent even if the form changes while waiting.
        int targetPrice = PriceFormatter.parsePriceToCents(targetPriceInput.getEditableText().toString());
        int flag = getFlag();
        dialogMessenger.showProgress(context, progressMessage);
        apiService.monitorProduct(product, targetPrice, flag, new ResponseObserver<CommonResponse>() {
            @Override
            protected void onResult(CommonResponse commonResponse) {
                if (commonResponse.errCode == 0) {
                    if (priceAlert != null) {
                        priceAlert.setTargetPrice(targetPrice);
                        priceAlert.setAlerted(false);
                        priceAlert.setFlag(flag);
                        priceAlert.save();
                    } else {
                        PriceAlert alert = PriceAlert.getOrCreate(product.toProduct());
                        alert.setTargetPrice(targetPrice);
                        alert.setDomainId(product.getDomainId());
                        alert.setImageUrl(product.getImageUrl());
                        alert.setName(product.getName());
                        alert.setUrl(product.getUrl());
                        alert.setFlag(flag);
                        alert.save();
                    }

                    // The local count is decremented right away, independent of the reduceMonitor
                    // result, which is only logged.
                    int limit = localDataStore.getMonitorLeft().get();
                    localDataStore.edit().setMonitorLeft().put(limit - 1).apply();
                    apiService.reduceMonitor(new ResponseObserver<ReduceMonitorResponse>() {
                        @Override
                        protected void onResult(ReduceMonitorResponse reduceMonitorResponse) {
                            if (reduceMonitorResponse.errCode == 0) {
                                Logger.log("notified server to reduce monitor times");
                            } else {
                                Logger.log("failed to notify server to reduce monitor times");
                            }
                        }
                    });
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.wiyun.lap.ACTION_ALERT_ADDED"));
                } else {
                    dialogMessenger.showToast(failureMessage);
                }
                // Progress is dismissed and the listener gets BUTTON_POSITIVE after both success
                // and failure.
                dialogMessenger.dismissProgress(progressMessage);
                if (dialogListener != null) {
                    dialogListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Shows how far the target is below the current price for the checked types. Example: current
     * 2500 and target 1999 cents give a diff of 501, formatted as 5.01 for the product's domain
     * under the drop label. A missing set, no current entry, a current price of 0, a target of 0
     * or less, or a target at or above current all show noDropLabel instead.
     */
    private void refreshSubmitLabel() {
        if (priceSet != null) {
            int flag = getFlag();
            PriceInfo currentInfo = priceSet.getCurrent(flag);
            if (currentInfo != null && currentInfo.getCurrent() > 0) {
                int targetPrice = PriceFormatter.parsePriceToCents(targetPriceInput.getEditableText().toString());
                if (targetPrice > 0) {
                    int diff = currentInfo.getCurrent() - targetPrice;
                    if (diff > 0) {
                        String priceText = PriceFormatter.formatPrice((float) (diff / 100.0), product.getDomainId());
                        submitButton.setText(String.format("%s\n%s", dropLabelFormat, priceText));
                        return;
                    }
                }
            }
        }
        submitButton.setText(noDropLabel);
    }

    /**
     * Renders the four labels for the checked types; each shows unavailablePriceText when the set
     * has no entry for it, otherwise the cents value divided by 100 plus the entry's type suffix.
     * Does nothing while priceSet is null, so the labels keep the loading text from initViews.
     */
    void refreshPriceLabels() {
        if (priceSet != null) {
            Context context = this.getContext();
            int flag = getFlag();
            PriceInfo currentInfo = priceSet.getCurrent(flag);
            PriceInfo minInfo = priceSet.getMin(flag);
            PriceInfo maxInfo = priceSet.getMax(flag);
            PriceInfo averageInfo = priceSet.getAverage(flag);

            if (currentInfo == null) {
                currentPriceView.setText(unavailablePriceText);
            } else {
                currentPriceView.setText(PriceFormatter.formatPrice(currentInfo.getCurrent() / 100f, product.getDomainId()) + currentInfo.typeString(context));
            }
            // Without a current price entry the submit label falls back to the no-drop text.
            refreshSubmitLabel();

            if (maxInfo == null) {
                maxPriceView.setText(unavailablePriceText);
            } else {
                maxPriceView.setText(PriceFormatter.formatPrice(maxInfo.getMax() / 100f, product.getDomainId()) + maxInfo.typeString(context));
            }

            if (minInfo == null) {
                minPriceView.setText(unavailablePriceText);
            } else {
                minPriceView.setText(PriceFormatter.formatPrice(minInfo.getMin() / 100f, product.getDomainId()) + minInfo.typeString(context));
            }

            if (averageInfo == null) {
                averagePriceView.setText(unavailablePriceText);
            } else {
                averagePriceView.setText(PriceFormatter.formatPrice(averageInfo.getAverage() / 100f, product.getDomainId()) + averageInfo.typeString(context));
            }
        }
    }

    /**
     * Must run after the views are assigned; the first box is checked before the listeners are
     * attached, so that initial check triggers no refresh.
     */
    void initViews() {
        currentPriceView.setText(loadingText);
        maxPriceView.setText(loadingText);
        minPriceView.setText(loadingText);
        averagePriceView.setText(loadingText);
        alertAmazonCheckbox.setChecked(true);
        alertAmazonCheckbox.setOnCheckedChangeListener(this);
        alertThirdPartyCheckbox.setOnCheckedChangeListener(this);
        alertUsedCheckbox.setOnCheckedChangeListener(this);
    }

    /**
     * Only tells the host; no request is made.
     */
    void onCancelClicked() {
        if (dialogListener != null) {
            dialogListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows a message and stops: monitors left,
     * at least one checkbox, price data present, positive target, then target strictly below the
     * current price for the mask. Example: current 2500 with target 2500 shows
     * priceTooHighMessage, while 2499 submits. With no current entry for the mask any positive
     * target is accepted.
     */
    void onSubmitClicked() {
        eventTracker.logSelectContent("ok");
        Context context = this.getContext();
        if (localDataStore.getMonitorLeft().get() <= 0) {
            // With no monitors left, a yearly subscription gets only a toast; any other
            // subscription id, null included, gets a confirm dialog whose accept action opens the
            // upgrade dialog.
            if ("yearly_subscription".equals(localDataStore.getSubscriptionId().get())) {
                dialogMessenger.showToast(yearlySubscriptionMessage);
            } else {
                dialogMessenger.showConfirmDialog(context, upgradeMessage, () -> {
                    upgradeLauncher.showCustomDialog(context, null);
                }, null);
            }
            return;
        }
        int targetPrice = PriceFormatter.parsePriceToCents(targetPriceInput.getEditableText().toString());
        int flag = getFlag();
        if (flag == 0) {
            dialogMessenger.showToast(flagRequiredMessage);
            return;
        }
        if (priceSet == null) {
            dialogMessenger.showToast(noPriceDataMessage);
            return;
        }
        if (targetPrice <= 0) {
            dialogMessenger.showToast(emptyPriceMessage);
        } else if (priceSet.getCurrent(flag) == null || targetPrice < priceSet.getCurrent(flag).getCurrent()) {
            submitAlert();
            // The purchase event is logged when the request is sent, before its result is known.
            eventTracker.logPurchase();
        } else {
            dialogMessenger.showToast(priceTooHighMessage);
        }
    }

    /**
     * Both arguments are unused; any text change only refreshes the submit label.
     */
    void onTargetPriceChanged(Editable s, TextView priceView) {
        refreshSubmitLabel();
    }

    /**
     * Any checkbox change redraws every label, which also refreshes the submit label.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshPriceLabels();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Assigns product, set and alert before touching any view, because once initViews has attached
     * the listeners, setting the checkboxes and target text runs callbacks that read these fields.
     * An existing alert prefills the target from cents, e.g. 1999 becomes "19.99", and its mask
     * sets each checkbox. A null set, or one lacking a minimum or current entry for FLAG_ALL,
     * starts the fallback fetch; otherwise the labels render at once.
     */
    public void bind(ProductInfo product, PriceSet priceSet, PriceAlert priceAlert) {
        this.product = product;
        this.priceSet = priceSet;
        this.priceAlert = priceAlert;
        this.nameView.setText(product.getName());

        if (this.priceAlert != null) {
            this.targetPriceInput.setText(String.format("%.02f", (float) this.priceAlert.getTargetPrice() / 100.0));
            this.targetHintView.setText(targetPriceHint);
            alertAmazonCheckbox.setChecked((this.priceAlert.getFlag() & PriceAlert.FLAG_AMAZON) != 0);
            alertThirdPartyCheckbox.setChecked((this.priceAlert.getFlag() & PriceAlert.FLAG_THIRDPARTY) != 0);
            alertUsedCheckbox.setChecked((this.priceAlert.getFlag() & PriceAlert.FLAG_USED) != 0);
        }

        Context context = getContext();
        String imageUrl = product.getImageUrl();
        if (imageUrl != null) {
            // A data: URL is decoded locally: the text after "base64," (7 characters) is
            // Base64-decoded and loaded as a bitmap, and without the marker the whole string is
            // decoded. A null URL leaves the image view unchanged.
            if (imageUrl.startsWith("data:image/")) {
                int markerIndex = imageUrl.indexOf("base64,");
                String data = markerIndex != -1 ? imageUrl.substring(markerIndex + 7) : imageUrl;
                byte[] bitmapData = Base64.decode(data, Base64.DEFAULT);
                Glide.with(context).asBitmap().load(bitmapData).into(productImageView);
            } else {
                Glide.with(context).load(product.getImageUrl()).into(productImageView);
            }
        }

        if (this.priceSet == null || this.priceSet.getMin(PriceAlert.FLAG_ALL) == null || this.priceSet.getCurrent(PriceAlert.FLAG_ALL) == null) {
            fallbackToKeepa();
        } else {
            this.refreshPriceLabels();
        }
    }

    public void setDialogListener(DialogInterface.OnClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
