/*
 * Shows one price alert with its product name, image, target price and current price. onBind loads
 * a locally stored price set, shows a loading text, then asks the API for product info. If that
 * fails it falls back to PriceTracker, and if that yields no prices it falls back to
 * fetchProductInfo, which sends at most three requests. The fields alert, priceSet and retryCount
 * are shared between the bound row and these callbacks. Each callback compares alert with the
 * alert it started for, so a recycled holder ignores late answers. showPrice writes the final
 * price text and color through MainThreadHandler.
 */
package com.wiyun.lap.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wiyun.lap.R;
import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.callback.PriceCallback;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.PriceSet;
import com.wiyun.lap.model.PriceType;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.model.ProductInfo;
import com.wiyun.lap.net.model.GetProductInfoResponse;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AppPriceDialogHelper;
import com.wiyun.lap.utils.Logger;
import com.wiyun.lap.utils.MainThreadHandler;
import com.wiyun.lap.utils.PriceFormatter;
import com.wiyun.lap.utils.PriceTracker;

public class PriceAlertViewHolder extends CommonViewHolder<PriceAlert> {
    private TextView priceView;
    private TextView targetPriceView;
    private ImageView alertIcon;
    private TextView nameView;
    private Button trackButton;
    /**
     * Counts failed fetchProductInfo requests in the current chain. It is reset to 0 just before
     * each chain starts.
     */
    private int retryCount;

    private PriceAlert alert;
    /**
     * Holds the prices showPrice reads. It is loaded from storage at bind time and later filled by
     * savePrices or replaced by a tracker result; while it is null, showPrice does nothing.
     */
    private PriceSet priceSet;

    private ImageView imageView;

    public PriceAlertViewHolder(View view) {
        super(view);

        priceView = view.findViewById(R.id.current_price);
        targetPriceView = view.findViewById(R.id.target_price);
        alertIcon = view.findViewById(R.id.alert);
        nameView = view.findViewById(R.id.name);
        imageView = view.findViewById(R.id.product_image);
        trackButton = view.findViewById(R.id.track);

        // Tapping the row opens the alert dialog only once an alert has been bound.
        view.setOnClickListener(v -> {
            if (alert != null) {
                AppPriceDialogHelper.getInstance(view.getContext()).showAlertDialog(view.getContext(), alert);
            }
        });

        // The track button is visible only for alerted items. It opens the product using the bound
        // alert's domain and product ids.
        trackButton.setOnClickListener(v -> {
            AmazonUtil.openInAmazonApp(view.getContext(), alert.getDomainId(),
                                       alert.getProductId());
        });
    }

    public static PriceAlertViewHolder create(Context context) {
        // With a null parent, the layout_ attributes on the root of item_price_alert are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_price_alert, null, false);
        return new PriceAlertViewHolder(view);
    }

    private void fetchProductInfo() {
        // A chain ends once the holder is bound to another alert.
        final PriceAlert requested = alert;
        // Here the third argument is true, unlike the false sent by onBind's first request.
        AppApiClient.getInstance(itemView.getContext()).getProductInfo(alert.getProductId(),
                                                                       alert.getDomainId(), true,
                                                                       new ResponseObserver<GetProductInfoResponse>() {
                                                                           @Override
                                                                           protected void onResult(
                                                                                   GetProductInfoResponse response) {
                                                                               if (alert != requested) return;
                                                                               // A reply counts as usable only when errCode is 0
                                                                               // and product_id is non-empty; anything else is
                                                                               // treated as a failure.
                                                                               if (response.errCode == 0
                                                                                           && !TextUtils.isEmpty(response.product_id)) {
                                                                                   savePrices(response);

                                                                                   MainThreadHandler.getInstance().scheduleNow(
                                                                                           () -> showPrice());
                                                                               } else {
                                                                                   // retry
                                                                                   retryCount++;
                                                                                   // Failures count up from 0. The first sets
                                                                                   // retryCount to 1 and the second to 2, and both are
                                                                                   // retried after 5000 ms. The third reaches 3 and
                                                                                   // stops, so one chain sends at most three requests.
                                                                                   if (retryCount < 3) {
                                                                                       // The delayed retry checks the bound alert again,
                                                                                       // because the holder may have been rebound during
                                                                                       // the wait.
                                                                                       MainThreadHandler.getInstance().scheduleDelayed(
                                                                                               () -> { if (alert == requested) fetchProductInfo(); },
                                                                                               5000);
                                                                                   } else {
                                                                                       // An empty PriceSet is put in place so that
                                                                                       // showPrice, which skips a null set, still replaces
                                                                                       // the loading text.
                                                                                       if (priceSet == null) {
                                                                                           priceSet = new PriceSet();
                                                                                       }

                                                                                       MainThreadHandler.getInstance().scheduleNow(
                                                                                               () -> showPrice());
                                                                                   }
                                                                               }
                                                                           }
                                                                       });
    }

    /**
     * Copies the response's three price groups into PriceInfo records, one for each PriceType
     * used: the unsuffixed fields, the _tp fields and the _used fields. Each record carries the
     * response's product and domain ids and has updateOrCreate called on it. Each is then stored
     * in priceSet, which is created if none exists.
     */
    private void savePrices(GetProductInfoResponse response) {
        if (priceSet == null) {
            priceSet = new PriceSet();
        }

        PriceInfo amazonPrice = new PriceInfo();
        amazonPrice.setType(PriceType.AMAZON.name);
        amazonPrice.setAverage(response.avg_price);
        amazonPrice.setCurrent(response.cur_price);
        amazonPrice.setMax(response.max_price);
        amazonPrice.setMin(response.min_price);
        amazonPrice.setProductId(response.product_id);
        amazonPrice.setDomainId(response.domain_id);
        amazonPrice.updateOrCreate();
        priceSet.setAmazonPrice(amazonPrice);

        PriceInfo thirdPartyPrice = new PriceInfo();
        thirdPartyPrice.setType(PriceType.THIRD_PARTY.name);
        thirdPartyPrice.setAverage(response.avg_price_tp);
        thirdPartyPrice.setCurrent(response.cur_price_tp);
        thirdPartyPrice.setMax(response.max_price_tp);
        thirdPartyPrice.setMin(response.min_price_tp);
        thirdPartyPrice.setProductId(response.product_id);
        thirdPartyPrice.setDomainId(response.domain_id);
        thirdPartyPrice.updateOrCreate();
        priceSet.setThirdPartyPrice(thirdPartyPrice);

        PriceInfo usedPrice = new PriceInfo();
        usedPrice.setType(PriceType.USED.name);
        usedPrice.setAverage(response.avg_price_used);
        usedPrice.setCurrent(response.cur_price_used);
        usedPrice.setMax(response.max_price_used);
        usedPrice.setMin(response.min_price_used);
        usedPrice.setProductId(response.product_id);
        usedPrice.setDomainId(response.domain_id);
        usedPrice.updateOrCreate();
        priceSet.setUsedPrice(usedPrice);

        Logger.log("fallback keepa successful, get amazon price: " + amazonPrice + ", 3rd: " + thirdPartyPrice
                           + ", used: " + usedPrice);
    }

    /**
     * The update is handed to MainThreadHandler.scheduleNow. While priceSet is null nothing
     * changes and the loading text stays.
     */
    private void showPrice() {
        MainThreadHandler.getInstance().scheduleNow(() -> {
            if (priceSet != null) {
                // The alert's flag picks which PriceInfo of the set is shown and compared with the
                // target.
                PriceInfo priceInfo = priceSet.getCurrent(alert.getFlag());
                if (priceInfo != null) {
                    priceView.setText(PriceFormatter.formatPrice(
                            ((float) priceInfo.getCurrent()) / 100,
                            alert.getDomainId()) + priceInfo.typeString(
                            itemView.getContext()));
                    // Both values are in hundredths. A current price of 1999, shown as 19.99,
                    // against a target of 1500 is above target and gets the first color; a price
                    // of 1500 or less gets the second.
                    if (priceInfo.getCurrent() > alert.getTargetPrice()) {
                        priceView.setTextColor(Color.parseColor("#FA0000"));
                    } else {
                        priceView.setTextColor(Color.parseColor("#399251"));
                    }
                } else {
                    // With no price of the alert's type, the not-available text is shown in the
                    // same color as an above-target price.
                    priceView.setText(R.string.na);
                    priceView.setTextColor(Color.parseColor("#FA0000"));
                }
            }
        });
    }

    @Override
    public void onBind(PriceAlert priceAlert, int position) {
        // alert must be assigned before any request starts, since every callback compares against
        // it to drop stale answers.
        this.alert = priceAlert;
        nameView.setText(priceAlert.getName());
        // The alert icon and the track button are both shown only for alerted items and hidden
        // otherwise, because a recycled row keeps the previous item's visibility.
        alertIcon.setVisibility(priceAlert.isAlerted() ? View.VISIBLE : View.GONE);
        trackButton.setVisibility(priceAlert.isAlerted() ? View.VISIBLE : View.GONE);
        Glide.with(itemView.getContext()).load(priceAlert.getImageUrl()).into(imageView);
        Product product = priceAlert.toProduct();
        // This stored set, possibly null, is what showPrice renders when a later step does not
        // replace it, as on PriceTracker's onError path.
        priceSet = PriceInfo.getPriceSet(product);

        // The loading text stays until showPrice runs with a non-null set.
        priceView.setText(R.string.loading);

        // The first request sends false as the third argument; fetchProductInfo repeats it with
        // true.
        AppApiClient.getInstance(itemView.getContext()).getProductInfo(alert.getProductId(),
                                                                       alert.getDomainId(), false,
                                                                       new ResponseObserver<GetProductInfoResponse>() {
                                                                           @Override
                                                                           protected void onResult(
                                                                                   GetProductInfoResponse response) {
                                                                               // Answers for an alert that is no longer bound are dropped.
                                                                               if (alert != priceAlert) return;
                                                                               if (response.errCode == 0
                                                                                           && !TextUtils.isEmpty(response.product_id)) {
                                                                                   // save to local
                                                                                   savePrices(response);
                                                                                   MainThreadHandler.getInstance().scheduleNow(
                                                                                           () -> showPrice());
                                                                               } else {
                                                                                   // fallback
                                                                                   PriceTracker.getInstance()
                                                                                           .track(product,
                                                                                                  new PriceCallback() {
                                                                                                      // On a tracker error, storage is checked again for
                                                                                                      // this product. If it still has no set, a fresh
                                                                                                      // retry chain starts with retryCount reset to 0;
                                                                                                      // otherwise showPrice renders the current priceSet.
                                                                                                      @Override
                                                                                                      public void onError() {
                                                                                                          if (alert != priceAlert) return;
                                                                                                          if (PriceInfo.getPriceSet(
                                                                                                                  product)
                                                                                                                      == null) {
                                                                                                              retryCount = 0;
                                                                                                              fetchProductInfo();
                                                                                                          } else {
                                                                                                              showPrice();
                                                                                                          }
                                                                                                      }

                                                                                                      // On tracker success, its PriceSet replaces
                                                                                                      // priceSet. A null set starts a fresh
                                                                                                      // fetchProductInfo chain from retryCount 0;
                                                                                                      // otherwise the tracked prices are shown.
                                                                                                      @Override
                                                                                                      public void onSuccess(
                                                                                                              ProductInfo productInfo,
                                                                                                              PriceSet trackedPriceSet) {
                                                                                                          if (alert != priceAlert) return;
                                                                                                          priceSet = trackedPriceSet;
                                                                                                          if (priceSet
                                                                                                                      == null) {
                                                                                                              retryCount = 0;
                                                                                                              fetchProductInfo();
                                                                                                          } else {
                                                                                                              showPrice();
                                                                                                          }
                                                                                                      }
                                                                                                  });
                                                                               }
                                                                           }
                                                                       });

        // The target price is also in hundredths, so 1500 is shown as 15.00 for the alert's
        // domain.
        targetPriceView
                .setText(PriceFormatter.formatPrice((float) priceAlert.getTargetPrice() / 100,
                                                    priceAlert.getDomainId()));

        // The row's tag holds the adapter position passed to this bind.
        itemView.setTag(position);
    }
}
