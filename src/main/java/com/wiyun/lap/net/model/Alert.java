/*
 * Describes one price alert as exchanged in JSON, and can turn itself into a Product for the rest
 * of the app.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;
import com.wiyun.lap.model.Product;

public class Alert {
    @Expose
    public int id;
    @Expose
    public int token_id;
    @Expose
    public String product_id;
    @Expose
    public int domain_id;
    @Expose
    public String url;
    @Expose
    public String name;
    @Expose
    public String image_url;
    @Expose
    public int target_price;
    @Expose
    public int flag;
    @Expose
    public long alerted_ts;
    @Expose
    public int alerted;

    /**
     * Builds the Product from the alert's url, product_id and domain_id only; the price, flag and
     * alert state are not carried over.
     */
    public Product toProduct() {
        return new Product(url, product_id, domain_id);
    }
}
