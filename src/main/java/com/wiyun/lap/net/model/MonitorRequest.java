/*
 * Request that sets up a price alert for a product, sending its url, ids, name, image and target
 * price.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;
import com.wiyun.lap.model.PriceAlert;

public class MonitorRequest extends CommonRequest {
    @Expose
    public String subscription_token;

    @Expose
    public String url;

    @Expose
    public String product_id;

    @Expose
    public int token_id;

    @Expose
    public int domain_id;

    @Expose
    public int flag;

    @Expose
    public String image_url;

    @Expose
    public String name;

    @Expose
    public int target_price;

    /**
     * The flag defaults to PriceAlert.FLAG_AMAZON, so callers only assign flag when they need a
     * different value.
     */
    public MonitorRequest() {
        flag = PriceAlert.FLAG_AMAZON;
    }

}
