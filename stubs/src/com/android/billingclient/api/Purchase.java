// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing 3.x).
// Part of a billing stand-in that answers unpaid: a Purchase exists only after a test's own call
// to BillingClient.placePurchaseForTest; the app can't make one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;
    private final String packageName;

    Purchase(String sku, String purchaseToken, long purchaseTime, String packageName) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.packageName = packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPackageName() {
        return packageName;
    }

    // No obfuscated account id is ever set here, so this is null, as in the real API then.
    public AccountIdentifiers getAccountIdentifiers() {
        return null;
    }

    /**
     * Built on each call from the four fields only, whereas Play Billing returns the JSON it
     * received, with more fields such as orderId and purchaseState.
     */
    public String getOriginalJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseToken", purchaseToken);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList == null ? null : Collections.unmodifiableList(purchasesList);
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
