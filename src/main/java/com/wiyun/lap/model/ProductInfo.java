/*
 * Holds a product's display details (name, image url and page url) and a last-modified time, keyed
 * by productId and domainId. fromCursor and toContentValues map the object to database columns of
 * the same names, and static lookups go through the application's LocalDataStore. updateOrCreate
 * copies this object's details onto the stored row, creating the row first if needed, and saves it
 * with a fresh timestamp.
 */
package com.wiyun.lap.model;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.wiyun.lap.LPApp_;
import com.wiyun.lap.utils.LocalDataStore;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    private int domainId;
    private String imageUrl;
    private long lastModified;
    private String name;
    private String productId;
    private String url;

    public ProductInfo() {
    }

    /**
     * All column indexes are resolved before reading. A missing column or failed read leaves the
     * remaining fields at their defaults and still returns the object.
     */
    public static ProductInfo fromCursor(Cursor cursor) {
        ProductInfo result = new ProductInfo();
        try {
            int productIdIndex = cursor.getColumnIndexOrThrow("productId");
            int domainIdIndex = cursor.getColumnIndexOrThrow("domainId");
            int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int urlIndex = cursor.getColumnIndexOrThrow("url");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            result.productId = cursor.getString(productIdIndex);
            result.domainId = cursor.getInt(domainIdIndex);
            result.imageUrl = cursor.getString(imageUrlIndex);
            result.name = cursor.getString(nameIndex);
            result.url = cursor.getString(urlIndex);
            result.lastModified = cursor.getLong(lastModifiedIndex);
            return result;
        } catch (Throwable ignored) {
            return result;
        }
    }

    /**
     * Returns the stored record, or saves and returns a new one. The new object holds only the two
     * keys, with null strings and lastModified 0.
     */
    public static ProductInfo getOrCreate(String productId, int domainId) {
        LocalDataStore store = LPApp_.getInstance().getStore();
        ProductInfo result = store.getProductInfo(productId, domainId);
        if (result == null) {
            result = new ProductInfo();
            result.setProductId(productId);
            result.setDomainId(domainId);
            store.saveProductInfo(result);
        }
        return result;
    }

    /**
     * Private; callers persist through updateOrCreate.
     */
    private void save() {
        LocalDataStore store = LPApp_.getInstance().getStore();
        // Stamped with the wall-clock time in milliseconds just before the upsert, so lastModified
        // reflects the latest local save.
        setLastModified(System.currentTimeMillis());
        store.upsertProductInfo(this);
    }

    /**
     * Returns null when no record exists for the pair.
     */
    public static ProductInfo withId(String productId, int domainId) {
        return LPApp_.getInstance().getStore().getProductInfo(productId, domainId);
    }

    public int getDomainId() {
        return this.domainId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public long getLastModified() {
        return this.lastModified;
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

    /**
     * Uses only its arguments, not this object's fields.
     */
    public boolean hasProductInfo(String productId, int domainId) {
        return withId(productId, domainId) != null;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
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

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("productId", this.productId);
        values.put("domainId", Integer.valueOf(this.domainId));
        values.put("imageUrl", this.imageUrl);
        values.put("name", this.name);
        values.put("url", this.url);
        values.put("lastModified", Long.valueOf(this.lastModified));
        return values;
    }

    public Product toProduct() {
        return new Product(this.url, this.productId, this.domainId);
    }

    @Override
    public String toString() {
        return "ProductInfo{, productId='" + this.productId + '\'' + ", name='" + this.name + '\'' + ", imageUrl='" + this.imageUrl + '\'' + ", domainId=" + this.domainId + ", url='" + this.url + '\'' + '}';
    }

    /**
     * Copies url, imageUrl and name onto the stored record; lastModified is not copied but set
     * anew by save. For a new key the record is written twice: once empty by getOrCreate, then
     * with the details.
     */
    public void updateOrCreate() {
        ProductInfo stored = getOrCreate(getProductId(), getDomainId());
        stored.setUrl(getUrl());
        stored.setImageUrl(getImageUrl());
        stored.setName(getName());
        stored.save();
    }
}
