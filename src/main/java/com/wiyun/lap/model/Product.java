/*
 * Identifies a product by productId and domainId, with a url carried along.
 */
package com.wiyun.lap.model;

import java.util.Objects;

public class Product {
    private int domainId;
    private String productId;
    private String url;

    /**
     * The argument order is url, productId, domainId.
     */
    public Product(String url, String productId, int domainId) {
        this.url = url;
        this.productId = productId;
        this.domainId = domainId;
    }

    /**
     * Compares only domainId and productId, so two products that differ only in url are equal. A
     * null productId on both sides also matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Product.class != o.getClass()) {
            return false;
        }
        Product product = (Product) o;
        if (this.domainId != product.domainId || !Objects.equals(this.productId, product.productId)) {
            return false;
        }
        return true;
    }

    public int getDomainId() {
        return this.domainId;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Hashes the same two fields that equals uses, so equal products always produce equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.productId, Integer.valueOf(this.domainId));
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
