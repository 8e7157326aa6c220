/*
 * Handles the server's reply to a purchase notice by storing the returned monitor count and expiry
 * through the owning BillingManager's prefs.
 */
package com.wiyun.lap.utils;

import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.net.model.SubscriptionPurchasedResponse;

class SubscriptionNotifyCallback extends ResponseObserver<SubscriptionPurchasedResponse> {

    final BillingManager owner;

    SubscriptionNotifyCallback(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    protected void onResult(SubscriptionPurchasedResponse response) {
        // On a non-zero errCode, the local expiry estimate from calculateExpireTime stays in
        // place.
        if (response.errCode == 0) {
            Logger.log("server got client subscription notify, monitor left: " + response.monitor_left);
            owner.prefs.edit().setMonitorLeft().put(response.monitor_left).setSubscriptionExpireTime().put(response.expire_time).apply();
        }
    }
}
