/*
 * Represents a stored price-watch rule for one product, keyed by productId and domainId, with a
 * target price, an alerted marker and a bitmask of which price sources to watch. Static helpers
 * look up, list, create and delete rows through the application's LocalDataStore. fromCursor and
 * toContentValues map between the object and database columns of the same names. getOrCreate
 * returns an existing alert or saves a new one holding only identity fields, and later changes
 * reach the database only through save.
 */
package com.wiyun.lap.model;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.wiyun.lap.LPApp_;
import com.wiyun.lap.utils.LocalDataStore;

import java.util.List;

public class PriceAlert {
    /**
     * Bit values for the flag field: AMAZON, THIRDPARTY and USED each take a distinct bit, and ALL
     * is their union (1|2|4 = 7). These are the masks PriceSet tests when choosing prices.
     */
    public static final int FLAG_ALL = 7;
    public static final int FLAG_AMAZON = 1;
    public static final int FLAG_THIRDPARTY = 2;
    public static final int FLAG_USED = 4;
    private boolean alerted;
    private int domainId;
    private int flag;
    private String imageUrl;
    private String name;
    private String productId;
    private int targetPrice;
    private String url;

    public PriceAlert() {
    }

    /**
     * Reads the row at the cursor's current position. Every column index is resolved by name
     * before any field is set, so a missing column throws from getColumnIndexOrThrow and the empty
     * alert is returned.
     */
    public static PriceAlert fromCursor(Cursor cursor) {
        PriceAlert result = new PriceAlert();
        try {
            int productIdIndex = cursor.getColumnIndexOrThrow("productId");
            int domainIdIndex = cursor.getColumnIndexOrThrow("domainId");
            int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int urlIndex = cursor.getColumnIndexOrThrow("url");
            int targetPriceIndex = cursor.getColumnIndexOrThrow("targetPrice");
            int alertedIndex = cursor.getColumnIndexOrThrow("alerted");
            int flagIndex = cursor.getColumnIndexOrThrow("flag");
            result.productId = cursor.getString(productIdIndex);
            result.domainId = cursor.getInt(domainIdIndex);
            result.imageUrl = cursor.getString(imageUrlIndex);
            result.name = cursor.getString(nameIndex);
            result.url = cursor.getString(urlIndex);
            result.targetPrice = cursor.getInt(targetPriceIndex);
            boolean alerted = false;
            // The column holds an integer, and any non-zero value counts as alerted.
            if (cursor.getInt(alertedIndex) != 0) {
                alerted = true;
            }
            result.alerted = alerted;
            result.flag = cursor.getInt(flagIndex);
            return result;
        } catch (Throwable ignored) {
            return result;
        }
    }

    public static List<PriceAlert> getActive(int offset, int count) {
        return LPApp_.getInstance().getStore().getActiveAlerts(offset, count);
    }

    public static List<PriceAlert> getAll() {
        return LPApp_.getInstance().getStore().getAllAlerts();
    }

    /**
     * Looks up by productId and domainId. When nothing is stored, the new alert gets only those
     * keys and the url, with target price 0, flag 0 and alerted false, and it is saved before
     * being returned.
     */
    public static PriceAlert getOrCreate(Product product) {
        PriceAlert alert = withId(product);
        if (alert == null) {
            LocalDataStore store = LPApp_.getInstance().getStore();
            alert = new PriceAlert();
            alert.setProductId(product.getProductId());
            alert.setDomainId(product.getDomainId());
            alert.setUrl(product.getUrl());
            store.saveAlert(alert);
        }
        return alert;
    }

    /**
     * True when the store returns a row for the product's productId and domainId; the url plays no
     * part.
     */
    public static boolean hasPriceAlert(Product product) {
        return withId(product) != null;
    }

    public static void remove(String productId, int domainId) {
        LPApp_.getInstance().getStore().deleteAlert(productId, domainId);
    }

    public static PriceAlert withId(Product product) {
        return LPApp_.getInstance().getStore().getPriceAlert(product.getProductId(), product.getDomainId());
    }

    public int getDomainId() {
        return this.domainId;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getProductId() {
        return this.productId;
    }

    public int getTargetPrice() {
        return this.targetPrice;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isAlerted() {
        return this.alerted;
    }

    /**
     * Writes the current field values back through upsertAlert, so setters alone do not change the
     * stored row.
     */
    public void save() {
        LPApp_.getInstance().getStore().upsertAlert(this);
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTargetPrice(int targetPrice) {
        this.targetPrice = targetPrice;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Column names match those read in fromCursor, since rows written here are read back there.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("productId", this.productId);
        values.put("domainId", Integer.valueOf(this.domainId));
        values.put("imageUrl", this.imageUrl);
        values.put("name", this.name);
        values.put("url", this.url);
        values.put("targetPrice", Integer.valueOf(this.targetPrice));
        values.put("alerted", Boolean.valueOf(this.alerted));
        values.put("flag", Integer.valueOf(this.flag));
        return values;
    }

    public Product toProduct() {
        return new Product(this.url, this.productId, this.domainId);
    }

    /**
     * Carries only identity and display fields; target price, flag and alerted stay on the alert.
     */
    public ProductInfo toProductInfo() {
        ProductInfo pi = new ProductInfo();
        pi.setName(this.name);
        pi.setImageUrl(this.imageUrl);
        pi.setProductId(this.productId);
        pi.setDomainId(this.domainId);
        pi.setUrl(this.url);
        return pi;
    }
}
