/*
 * Joins two inputs for each product before reporting: product details, taken from the local store
 * or fetched from Amazon, and the stored price set. track records the callback and supplies both
 * inputs. Once both are present, notifyIfCheaper clears every map entry for that product, lowers
 * the stored Amazon price when the fetched one is cheaper, and calls back once. A failed fetch
 * clears the entries and reports an error instead.
 */
package com.wiyun.lap.utils;

import com.wiyun.lap.callback.PriceCallback;
import com.wiyun.lap.callback.ProductCallback;
import com.wiyun.lap.model.AmazonProductInfo;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.PriceSet;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.model.ProductInfo;

import java.util.HashMap;
import java.util.Map;

//加载商品信息与价格集合，两者都就绪后回调
public class PriceTracker
{
    /**
     * Keyed by Product, so a second track call for the same product replaces the pending callback.
     */
    private Map<Product, PriceCallback> callbacks = new HashMap<>();
    private Map<Product, ProductInfo> infos = new HashMap<>();
    private Map<Product, PriceSet> priceSets = new HashMap<>();
    /**
     * Filled only by a network fetch; a product found locally has no entry here and never lowers
     * the stored price.
     */
    private Map<Product, Integer> prices = new HashMap<>();

    private PriceTracker()
    {

    }

    private static PriceTracker instance;

    public static PriceTracker getInstance()
    {
        if (instance == null)
        {
            instance = new PriceTracker();
        }
        return instance;
    }

    /**
     * Every entry is dropped first, so a late result for this product finds nothing and does not
     * call back again.
     */
    private synchronized void stopTracking(final Product product)
    {
        infos.remove(product);
        priceSets.remove(product);
        prices.remove(product);
        PriceCallback callback = callbacks.remove(product);
        if (callback != null)
        {
            callback.onError();
        }
    }

    private synchronized void notifyIfCheaper(final Product product)
    {
        if (infos.containsKey(product) && priceSets.containsKey(product))
        {
            PriceCallback callback = callbacks.remove(product);
            ProductInfo info = infos.remove(product);
            PriceSet priceSet = priceSets.remove(product);
            Integer price = prices.remove(product);
            // A missing price is treated as 0, which never counts as cheaper.
            if (price == null)
            {
                price = 0;
            }
            // For example, a stored current price of 2599 and a fetched 2499 rewrite the stored
            // value to 2499, while a fetched 2699 leaves it unchanged.
            if (priceSet != null && priceSet.getAmazonPrice() != null && price > 0 &&
                    priceSet.getAmazonPrice().getCurrent() > price)
            {
                priceSet.getAmazonPrice().setCurrent(price);
                priceSet.getAmazonPrice().updateOrCreate();
            }
            if (callback != null)
            {
                callback.onSuccess(info, priceSet);
            }
        }
    }

    //注册某个商品的追踪
    public synchronized void track(final Product product, final PriceCallback callback)
    {
        this.callbacks.put(product, callback);
        ProductInfo info = ProductInfo.withId(product.getProductId(), product.getDomainId());
        if (info == null) {
            AmazonUtil.fetchProductDetails(product, new ProductCallback() {
                @Override
                public void onSuccess(AmazonProductInfo amazonInfo) {
                    ProductInfo productInfo = amazonInfo.toProductInfo();
                    productInfo.updateOrCreate();
                    // The page is fetched on another thread, so the maps are written under the tracker's lock.
                    synchronized (PriceTracker.this) {
                        infos.put(product, productInfo);
                        prices.put(product, amazonInfo.getCurrentPrice());
                    }
                    // Called outside the block; it takes the same lock itself and does nothing if
                    // the price set has not been put yet.
                    notifyIfCheaper(product);
                }

                @Override
                public void onError() {
                    stopTracking(product);
                }
            });
        } else {
            infos.put(product, info);
        }
        priceSets.put(product, PriceInfo.getPriceSet(product));
        // Reports at once when the details were found locally. While a fetch is still running, it
        // finds no details and leaves the report to the fetch callback.
        notifyIfCheaper(product);
    }
}
