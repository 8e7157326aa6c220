/*
 * Holds one product's identity, display fields and three integer prices. It converts into the
 * lighter Product key or into a ProductInfo record for storage.
 */
package com.wiyun.lap.model;

public class AmazonProductInfo {
    private int currentPrice;
    private int domainId;
    private String imageUrl;
    private int maxPrice;
    private int minPrice;
    private String name;
    private String productId;
    private String url;

    public AmazonProductInfo() {
    }

    public int getCurrentPrice() {
        return this.currentPrice;
    }

    public int getDomainId() {
        return this.domainId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getMaxPrice() {
        return this.maxPrice;
    }

    public int getMinPrice() {
        return this.minPrice;
    }

    public String getName() {
        return this.name;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a lookup key from url, productId and domainId. Product equality uses only productId
     * and domainId, so the url does not affect matching.
     */
    public Product toProduct() {
        return new Product(this.url, this.productId, this.domainId);
    }

    /**
     * Copies only the identity and display fields. currentPrice, minPrice and maxPrice stay on
     * this object and are not carried into the ProductInfo.
     */
    public ProductInfo toProductInfo() {
        ProductInfo pi = new ProductInfo();
        pi.setProductId(this.productId);
        pi.setDomainId(this.domainId);
        pi.setName(this.name);
        pi.setUrl(this.url);
        pi.setImageUrl(this.imageUrl);
        return pi;
    }
}
