// Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing 3.x).
// Part of a billing stand-in that answers unpaid; only a test's call can place a purchase.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
