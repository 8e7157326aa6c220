// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing 3.x).
// Part of a billing stand-in that answers unpaid; only a test's call can place a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
