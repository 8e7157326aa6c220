/*
 * Response that returns the monitor count left and the expiry time.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class SubscriptionPurchasedResponse extends CommonResponse {
    @Expose
    public int monitor_left;

    @Expose
    public long expire_time;
}
