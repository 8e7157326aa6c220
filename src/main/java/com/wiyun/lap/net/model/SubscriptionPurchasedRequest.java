/*
 * Reports a purchased subscription: the new and old subscription ids and tokens, the token id, and
 * the start and expire times.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class SubscriptionPurchasedRequest extends CommonRequest {
    @Expose
    public String subscriptionId;

    @Expose
    public String oldSubscriptionId;

    @Expose
    public String subscriptionToken;

    @Expose
    public String oldSubscriptionToken;

    @Expose
    public int tokenId;

    @Expose
    public long startTime;

    @Expose
    public long expireTime;
}
