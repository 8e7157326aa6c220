// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing 3.x).
// It ANSWERS UNPAID: setup succeeds, SKU details come back for the asked ids, no purchase exists,
// and every purchase flow ends with USER_CANCELED. Only a test's own call to placePurchaseForTest
// can place a purchase; the app never calls it, and there is no key or other way to become paid.
// Callbacks are delivered on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // Purchases placed by tests, keyed by purchase token.
    private static final Map<String, Placed> placed = new LinkedHashMap<>();

    private static final class Placed {
        final String sku;
        final String token;
        final long time;

        Placed(String sku, String token, long time) {
            this.sku = sku;
            this.token = token;
            this.time = time;
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test only: places a purchase for sku. The app never calls this. */
    public static synchronized void placePurchaseForTest(String sku, String purchaseToken, long purchaseTime) {
        if (sku == null || purchaseToken == null) {
            throw new IllegalArgumentException("sku and purchaseToken are required");
        }
        placed.put(purchaseToken, new Placed(sku, purchaseToken, purchaseTime));
    }

    /** Test only: forgets every placed purchase, back to unpaid. */
    public static synchronized void resetForTest() {
        placed.clear();
    }

    private static synchronized List<Placed> placedPurchases() {
        return new ArrayList<>(placed.values());
    }

    private static synchronized boolean isPlacedToken(String token) {
        return token != null && placed.containsKey(token);
    }

    private Purchase toPurchase(Placed p) {
        return new Purchase(p.sku, p.token, p.time, context.getPackageName());
    }

    /**
     * Always posts OK without binding any service and never reports a disconnect, unlike Play
     * Billing, which can fail to connect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        // Every asked id comes back, with only id and type set, whether or not Play would know it.
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * skuType is ignored, so every placed purchase is returned; Play Billing returns only
     * purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Placed p : placedPurchases()) {
            purchases.add(toPurchase(p));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params == null ? null : params.getSkuDetails();
        if (skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        Purchase found = null;
        // No purchase screen is shown and activity is ignored; the last placed purchase of that
        // sku decides OK, else USER_CANCELED, rather than the user's choice.
        for (Placed p : placedPurchases()) {
            if (skuDetails.getSku().equals(p.sku)) {
                found = toPurchase(p);
            }
        }
        final BillingResult result;
        final List<Purchase> purchases;
        if (found != null) {
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(found);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED,
                    "Billing stand-in: no payment can be made here, purchase not completed");
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(result, purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result;
        if (isPlacedToken(params == null ? null : params.getPurchaseToken())) {
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: unknown purchase token");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing and build never checks it, unlike Play Billing 3.x, whose build throws
         * IllegalArgumentException when this was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
