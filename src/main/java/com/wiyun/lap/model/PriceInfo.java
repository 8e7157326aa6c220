/*
 * Stores one price summary (current, min, max and average) for a product and a single price
 * source, keyed by productId, domainId and the type string. Rows are read with fromCursor and
 * written with toContentValues through the application's LocalDataStore. updateOrCreate merges
 * fresh numbers into the stored row, creating the row first if it is absent. getPriceSet gathers
 * all stored rows for a product into a PriceSet, one slot per source.
 */
package com.wiyun.lap.model;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.wcdb.Cursor;
import com.wiyun.lap.LPApp_;
import com.wiyun.lap.utils.LocalDataStore;

import java.io.Serializable;
import java.util.List;

public class PriceInfo implements Serializable {
    private int average;
    private int current;
    private int domainId;
    private int max;
    private int min;
    private String productId;
    private String type;

    public PriceInfo() {
    }

    /**
     * Columns are found by name before any value is read. If a lookup or read throws, the partly
     * filled object is still returned, with the remaining numbers at 0 and strings null.
     */
    public static PriceInfo fromCursor(Cursor cursor) {
        PriceInfo result = new PriceInfo();
        try {
            int productIdIndex = cursor.getColumnIndexOrThrow("productId");
            int domainIdIndex = cursor.getColumnIndexOrThrow("domainId");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int maxIndex = cursor.getColumnIndexOrThrow("max");
            int minIndex = cursor.getColumnIndexOrThrow("min");
            int averageIndex = cursor.getColumnIndexOrThrow("average");
            int currentIndex = cursor.getColumnIndexOrThrow("current");
            result.productId = cursor.getString(productIdIndex);
            result.domainId = cursor.getInt(domainIdIndex);
            result.type = cursor.getString(typeIndex);
            result.max = cursor.getInt(maxIndex);
            result.min = cursor.getInt(minIndex);
            result.average = cursor.getInt(averageIndex);
            result.current = cursor.getInt(currentIndex);
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Returns the stored row for the three keys, or saves and returns a new one whose prices are
     * all 0.
     */
    public static PriceInfo getOrCreate(String productId, int domainId, String type) {
        LocalDataStore store = LPApp_.getInstance().getStore();
        PriceInfo result = store.getPriceInfo(productId, domainId, type);
        if (result == null) {
            result = new PriceInfo();
            result.setProductId(productId);
            result.setDomainId(domainId);
            result.setType(type);
            store.savePriceInfo(result);
        }
        return result;
    }

    /**
     * Returns null when the product has no stored rows, so callers must check before use.
     * Otherwise each row goes into the slot whose PriceType name matches its type, ignoring case.
     * Rows with any other type are skipped, and a later row with the same type replaces an earlier
     * one.
     */
    public static PriceSet getPriceSet(Product product) {
        List<PriceInfo> priceInfos = LPApp_.getInstance().getStore().getPriceInfos(product.getProductId(), product.getDomainId());
        if (priceInfos == null || priceInfos.isEmpty()) {
            return null;
        }
        PriceSet priceSet = new PriceSet();
        for (PriceInfo pi : priceInfos) {
            if (PriceType.AMAZON.name.equalsIgnoreCase(pi.getType())) {
                priceSet.setAmazonPrice(pi);
            } else if (PriceType.THIRD_PARTY.name.equalsIgnoreCase(pi.getType())) {
                priceSet.setThirdPartyPrice(pi);
            } else if (PriceType.USED.name.equalsIgnoreCase(pi.getType())) {
                priceSet.setUsedPrice(pi);
            }
        }
        return priceSet;
    }

    /**
     * Private: outside callers persist through updateOrCreate, which first resolves the stored
     * row.
     */
    private void save() {
        LPApp_.getInstance().getStore().upsertPriceInfo(this);
    }

    public int getAverage() {
        return this.average;
    }

    public int getCurrent() {
        return this.current;
    }

    public int getDomainId() {
        return this.domainId;
    }

    public int getMax() {
        return this.max;
    }

    public int getMin() {
        return this.min;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getType() {
        return this.type;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("productId", this.productId);
        values.put("domainId", Integer.valueOf(this.domainId));
        values.put("type", this.type);
        values.put("min", Integer.valueOf(this.min));
        values.put("max", Integer.valueOf(this.max));
        values.put("average", Integer.valueOf(this.average));
        values.put("current", Integer.valueOf(this.current));
        return values;
    }

    @Override
    public String toString() {
        return "PriceInfo{max=" + this.max + ", min=" + this.min + ", average=" + this.average + ", current=" + this.current + ", type='" + this.type + '\'' + ", productId='" + this.productId + '\'' + ", domainId=" + this.domainId + '}';
    }

    /**
     * Maps the type to a localized label from string resources, matching the same names as
     * getPriceSet.
     */
    public String typeString(Context context) {
        if (PriceType.AMAZON.name.equalsIgnoreCase(this.type)) {
            return context.getString(2131558574);
        }
        if (PriceType.THIRD_PARTY.name.equalsIgnoreCase(this.type)) {
            return context.getString(2131558577);
        }
        if (PriceType.USED.name.equalsIgnoreCase(this.type)) {
            return context.getString(2131558580);
        }
        // An unknown or null type gives an empty label rather than failing.
        return "";
    }

    /**
     * Fetches or creates the stored row for this object's keys, copies the four prices onto it and
     * upserts that row. For a new key this writes twice: first with zero prices from getOrCreate,
     * then with the real ones.
     */
    public void updateOrCreate() {
        PriceInfo stored = getOrCreate(getProductId(), getDomainId(), getType());
        stored.setCurrent(getCurrent());
        stored.setMax(getMax());
        stored.setMin(getMin());
        stored.setAverage(getAverage());
        stored.save();
    }
}
