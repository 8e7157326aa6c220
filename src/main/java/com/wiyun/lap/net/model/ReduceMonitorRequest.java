/*
 * Request that sends one subscription token.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class ReduceMonitorRequest extends CommonRequest {
    @Expose
    public String subscriptionToken;
}
