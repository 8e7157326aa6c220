/*
 * Holds one product category from JSON, with its domain, its parent's id, two name forms, a rank
 * and a count of products.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serializable, so a Category can be stored or passed along as a whole object, unlike Alert.
 */
public class Category implements Serializable {

    @Expose
    public long cat_id;

    @Expose
    public int domain_id;

    @Expose
    public long parent;

    @Expose
    public String name;

    @Expose
    public String context_free_name;

    @Expose
    public int highest_rank;

    @Expose
    public int product_count;

}
