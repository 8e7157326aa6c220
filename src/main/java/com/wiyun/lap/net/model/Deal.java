/*
 * Describes one deal as read from JSON: its title, image, timestamps, price figures, product ids
 * and categories.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;
import com.wiyun.lap.model.Product;

import java.io.Serializable;

public class Deal implements Serializable {
    /**
     * The four period constants, 0 through 3, are static, so Gson skips them by default and they
     * never appear in the JSON.
     */
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int MONTH3 = 3;

    @Expose
    public String title;

    @Expose
    public String image;

    @Expose
    public long creation_date;

    @Expose
    public long last_update;

    @Expose
    public long lighting_end;

    @Expose
    public int current;

    @Expose
    public int delta;

    @Expose
    public int delta_last;

    @Expose
    public int delta_percent;

    @Expose
    public int price_type;

    @Expose
    public int avg;

    @Expose
    public int warehouse_condition;

    @Expose
    public String warehouse_condition_comment;

    @Expose
    public int page;

    @Expose
    public int domain_id;

    @Expose
    public String product_id;

    /**
     * Kept as a single string, in the same way that GetDealsRequest sends its categories.
     */
    @Expose
    public String categories;

    @Expose
    public long root_category;

    @Expose
    public long timestamp;

    /**
     * A deal carries no url, so the Product gets null for it, unlike Alert.toProduct, which passes
     * its url.
     */
    public Product toProduct() {
        return new Product(null, product_id, domain_id);
    }
}
