/*
 * Runs Google Play subscriptions from start to end. connectBilling builds the client once. The
 * setup callback queries the three subscription skus, and the sku response stores them and looks
 * up owned purchases. The newest purchase is saved to AppPrefs and checked with the app server,
 * which writes the expiry and monitor count. launchPurchaseFlow starts a purchase whose result
 * arrives in onPurchasesUpdated, where each purchase is acknowledged, saved and reported to the
 * server. Every branch of the startup chain ends with a sticky SubscriptionStateEvent.
 */
package com.wiyun.lap.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.wiyun.lap.BaseApp;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.callback.VoidCallback;
import com.wiyun.lap.net.model.VerifySubscriptionResponse;
import com.wiyun.lap.ui.event.SubscriptionPurchasedEvent;
import com.wiyun.lap.ui.event.SubscriptionStateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//该类负责与 google 支付服务集成，向 google 查询已订阅的商品、拉起支付 UI、处理支付结果
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    //商品列表不可用时提示给用户的错误信息
    String errorMessage;

    /**
     * Shows toasts for store errors. This field, context, prefs and apiClient are used without
     * checks, so they must be assigned before connectBilling or a purchase.
     */
    BaseHelper listener;
    Context context;
    private BillingClient billingClient;
    /**
     * Starts empty and is replaced by the store's sku list; until then findSkuDetails finds
     * nothing.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();
    AppPrefs prefs;
    ApiClient apiClient;
    /**
     * Held only between a launched flow and its result. Both release and complete clear it, so it
     * fires at most once.
     */
    private VoidCallback purchaseCallback;

    /**
     * Gives a local estimate of when the new subscription ends, kept until the server sends its
     * own expiry. A monthly sku adds 30 × 86,400,000 = 2,592,000,000 ms to the current time. An
     * unknown sku adds nothing, so the expiry equals now and isSubscribed is false at once.
     */
    private long calculateExpireTime(String skuId) {
        long now = System.currentTimeMillis();
        if ("weekly_subscription".equalsIgnoreCase(skuId)) {
            now += 7L * 24 * 60 * 60 * 1000;
        } else if ("monthly_subscription".equalsIgnoreCase(skuId)) {
            now += 30L * 24 * 60 * 60 * 1000;
        } else if ("yearly_subscription".equalsIgnoreCase(skuId)) {
            now += 365L * 24 * 60 * 60 * 1000;
        }
        return now;
    }

    /**
     * Searches the list in order by sku id; returns null when the id is absent or the list has not
     * loaded yet.
     */
    private SkuDetails findSkuDetails(String skuId) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(skuId)) {
                return skuDetails;
            }
        }
        return null;
    }

    private void acknowledgeToken(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        AcknowledgePurchaseParams.Builder ackPurchaseParams = AcknowledgePurchaseParams.newBuilder();
        ackPurchaseParams.setPurchaseToken(purchaseToken);
        AcknowledgePurchaseParams params = ackPurchaseParams.build();
        billingClient.acknowledgePurchase(params, listener);
    }

    /**
     * Acknowledges the token saved from an earlier purchase again each time billing is connected;
     * the result is only logged.
     */
    private void acknowledgeSavedPurchase() {
        String oldToken = prefs.getSubscriptionToken().get();
        if (!TextUtils.isEmpty(oldToken)) {
            acknowledgeToken(oldToken, result -> {
                Logger.log("acknowledgeLocal, response code: " + result.getResponseCode() + ", msg: " + result.getDebugMessage());
            });
        }
    }

    private void handlePurchase(Purchase purchase) {
        Logger.log("User payment ok!");
        // Nothing is saved unless Google accepts the acknowledgement with response code 0.
        acknowledgeToken(purchase.getPurchaseToken(), result -> {
            Logger.log("acknowledgePurchase, response code: " + result.getResponseCode() + ", msg: " + result.getDebugMessage());
            if (result.getResponseCode() == 0) {
                Logger.log("acknowledgePurchase ok, purchase info saved in local, sku: " + purchase.getSku() + ", token: " + purchase.getPurchaseToken());
                // The previous token and sku are read before the overwrite below, so the server is
                // told which subscription was replaced.
                String oldToken = prefs.getSubscriptionToken().get();
                String oldSku = prefs.getSubscriptionId().get();
                // The expiry written here is the estimate from calculateExpireTime;
                // SubscriptionNotifyCallback replaces it with the server's value when that call
                // succeeds.
                prefs.edit().setSubscriptionToken().put(purchase.getPurchaseToken())
                        .setSubscriptionId().put(purchase.getSku())
                        .setSubscriptionStartTime().put(purchase.getPurchaseTime())
                        .setSubscriptionExpireTime().put(calculateExpireTime(purchase.getSku())).apply();
                Logger.log("after acknowledgePurchase, notify server subscription is purchased, oldSku: " + oldSku + ", oldToken: " + oldToken);
                apiClient.recordSubscriptionPurchase(oldToken, oldSku, new SubscriptionNotifyCallback(this));
                // Posted only after a successful acknowledgement, so listeners find the new sku
                // and token already stored.
                EventBus.getDefault().post(new SubscriptionPurchasedEvent());
            }
        });
    }

    private void releasePurchaseCallback() {
        if (purchaseCallback != null) {
            purchaseCallback.onError();
            purchaseCallback = null;
        }
    }

    private void completePurchaseCallback() {
        if (purchaseCallback != null) {
            purchaseCallback.onSuccess();
            purchaseCallback = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Code 0 with a purchase list is success. The caller's callback is completed right away,
        // without waiting for the acknowledgements started in handlePurchase.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            completePurchaseCallback();
        } else if (billingResult.getResponseCode() == 1) {
            Logger.log("User canceled payment");
            releasePurchaseCallback();
        } else {
            Logger.log("unknown payment response code: " + billingResult.getResponseCode());
            // For other codes, the store's debug message is shown when there is one, and the
            // callback is failed.
            if (TextUtils.isEmpty(billingResult.getDebugMessage()) == false) {
                listener.showToast(billingResult.getDebugMessage());
            }
            releasePurchaseCallback();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            //开始查询
            Logger.log("onBillingSetupFinished, start to query skus");
            // These ids must match calculateExpireTime; a sku not listed here never enters
            // skuDetailsList and so can never be bought.
            List<String> skuList = new ArrayList<>();
            skuList.add("weekly_subscription");
            skuList.add("monthly_subscription");
            skuList.add("yearly_subscription");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType("subs");
            billingClient.querySkuDetailsAsync(params.build(), this);
        } else {
            Logger.log("onBillingSetupFinished, response code: " + billingResult.getResponseCode());
            // A failed setup still posts the state event, so screens fall back to the saved prefs.
            EventBus.getDefault().postSticky(new SubscriptionStateEvent());
        }
    }

    private void queryPurchases() {
        Logger.log("start to query purchase result...");
        // Runs synchronously and is reached only after both setup and the sku query succeed.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");
        if (purchasesResult == null || purchasesResult.getPurchasesList() == null ||
                purchasesResult.getPurchasesList().isEmpty()) {
            // With no owned subscription, every saved field is reset, so the expiry of 0 makes
            // isSubscribed false.
            Logger.log("no purchased subscription in local cache");
            prefs.edit().setSubscriptionToken().put("")
                    .setSubscriptionId().put("")
                    .setSubscriptionStartTime().put(0)
                    .setSubscriptionExpireTime().put(0).apply();
            EventBus.getDefault().postSticky(new SubscriptionStateEvent());
        } else {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            Purchase purchase = null;
            for (Purchase p : purchases) {
                if (p.getPackageName().equals(BaseApp.packageName)) {
                    //只保留购买时间最新的一条
                    if (purchase == null || p.getPurchaseTime() > purchase.getPurchaseTime()) {
                        purchase = p;
                    }
                }
            }
            if (purchase != null) {
                AccountIdentifiers account = purchase.getAccountIdentifiers();
                Logger.log("found purchase, original json is " + purchase.getOriginalJson() + ", account id is " + (account == null ? "" : account.getObfuscatedAccountId()));
                // The expiry is not written here; it keeps its saved value until the server
                // verification below succeeds.
                prefs.edit().setSubscriptionToken().put(purchase.getPurchaseToken())
                        .setSubscriptionId().put(purchase.getSku())
                        .setSubscriptionStartTime().put(purchase.getPurchaseTime()).apply();
                verifySubscription();
            } else {
                Logger.log("NOT found purchase, so user didn't subscribe");
                prefs.edit().setSubscriptionToken().put("")
                        .setSubscriptionId().put("")
                        .setSubscriptionStartTime().put(0)
                        .setSubscriptionExpireTime().put(0).apply();
                EventBus.getDefault().postSticky(new SubscriptionStateEvent());
            }
        }
    }

    private void verifySubscription() {
        apiClient.verifySubscription(new ResponseObserver<VerifySubscriptionResponse>() {
            @Override
            protected void onResult(VerifySubscriptionResponse r) {
                // A non-zero errCode keeps the previous expiry and monitor count. The sticky event
                // is posted either way, so waiting screens are released.
                if (r.errCode == 0) {
                    Logger.log("server side verified subscription record, monitor left: " + r.monitor_left);
                    prefs.edit().setMonitorLeft().put(r.monitor_left).setSubscriptionExpireTime().put(r.expire_time).apply();
                }
                EventBus.getDefault().postSticky(new SubscriptionStateEvent());
            }
        });
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
        if (billingResult.getResponseCode() == 0) {
            Logger.log("onSkuDetailsResponse ok, list size: " + (skuDetails == null ? 0 : skuDetails.size()));
            if (skuDetails != null) {
                // A null list keeps the earlier one, and purchases are queried however many skus
                // came back.
                skuDetailsList = skuDetails;
            }
            queryPurchases();
        } else {
            Logger.log("onSkuDetailsResponse, response code: " + billingResult.getResponseCode() + ", msg: " + billingResult.getDebugMessage());
            EventBus.getDefault().postSticky(new SubscriptionStateEvent());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnecting reruns onBillingSetupFinished, which repeats the sku and purchase queries.
        billingClient.startConnection(this);
    }

    public boolean isSubscribed() {
        //只看本地保存的过期时间
        return prefs.getSubscriptionExpireTime().get() > System.currentTimeMillis();
    }

    public void launchPurchaseFlow(Activity activity, String skuId, VoidCallback callback) {
        if (skuDetailsList == null) {
            listener.showToast(errorMessage);
            releasePurchaseCallback();
        } else {
            SkuDetails skuDetails = findSkuDetails(skuId);
            // An unknown sku id ends the attempt without a toast.
            if (skuDetails == null) {
                releasePurchaseCallback();
            } else {
                // Stored before launching so that the result arriving later in onPurchasesUpdated
                // can complete or fail it.
                purchaseCallback = callback;
                String oldSubscriptionId = prefs.getSubscriptionId().get();
                String oldSubscripitionToken = prefs.getSubscriptionToken().get();
                BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                billingFlowParams.setSkuDetails(skuDetails);
                // When both an old sku and token are saved, the flow replaces that subscription
                // instead of buying a second one, using proration mode 1.
                if (!TextUtils.isEmpty(oldSubscriptionId) && !TextUtils.isEmpty(oldSubscripitionToken)) {
                    billingFlowParams.setOldSku(oldSubscriptionId, oldSubscripitionToken);
                    billingFlowParams.setReplaceSkusProrationMode(1);
                }
                BillingFlowParams params = billingFlowParams.build();
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                Logger.log("launchBillingFlow returns: " + result.getResponseCode() + ", msg: " + result.getDebugMessage());
                // A non-zero code from the launch fails the callback here, with the store's
                // message as a toast.
                if (result.getResponseCode() != 0) {
                    listener.showToast(result.getDebugMessage());
                    releasePurchaseCallback();
                }
            }
        }
    }

    public void connectBilling() {
        // The client is built only once; later calls skip the connection and only acknowledge the
        // saved token again.
        if (billingClient == null) {
            Logger.log("start to connect google billing");
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases().build();
            billingClient.startConnection(this);
        }
        acknowledgeSavedPurchase();
    }
}
