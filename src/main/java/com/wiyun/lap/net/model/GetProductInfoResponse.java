/*
 * Response with price figures for one product: average, current, maximum and minimum.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class GetProductInfoResponse extends CommonResponse {
    /**
     * Each figure comes in three ints: a plain one, one ending in _tp, and one ending in _used, in
     * that order.
     */
    @Expose
    public int avg_price;
    @Expose
    public int avg_price_tp;
    @Expose
    public int avg_price_used;
    @Expose
    public int cur_price;
    @Expose
    public int cur_price_tp;
    @Expose
    public int cur_price_used;
    @Expose
    public int max_price;
    @Expose
    public int max_price_tp;
    @Expose
    public int max_price_used;
    @Expose
    public int min_price;
    @Expose
    public int min_price_tp;
    @Expose
    public int min_price_used;
    @Expose
    public int domain_id;
    @Expose
    public String product_id;
}
