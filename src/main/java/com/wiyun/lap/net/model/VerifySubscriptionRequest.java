/*
 * Request that asks to verify a subscription by its id, token and token id.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class VerifySubscriptionRequest extends CommonRequest {
    @Expose
    public String subscriptionId;

    @Expose
    public int tokenId;

    @Expose
    public String subscriptionToken;
}
