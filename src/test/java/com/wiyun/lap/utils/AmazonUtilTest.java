/*
 * Tests AmazonUtil's scraping of product pages into name, image and prices, and its mapping of
 * store URLs and the default locale to domain ids. scrape turns the callback API into a blocking
 * call. The expected values show that prices are kept as integer cents.
 */
package com.wiyun.lap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.callback.ProductCallback;
import com.wiyun.lap.model.AmazonProductInfo;
import com.wiyun.lap.model.Product;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AmazonUtilTest extends AppTestCase {
    private static AmazonProductInfo scrape(Product product) throws Exception {
        // Atomic references let the callback, which may run on another thread, hand its result to
        // the waiting test.
        AtomicReference<AmazonProductInfo> got = new AtomicReference<>();
        AtomicReference<Boolean> failed = new AtomicReference<>(false);
        AmazonUtil.fetchProductDetails(product, new ProductCallback() {
            @Override public void onSuccess(AmazonProductInfo info) { got.set(info); }
            @Override public void onError() { failed.set(true); }
        });
        // The wait ends on either callback. After an error the result is null, and the caller's
        // assertions then fail.
        waitFor("the product page", () -> got.get() != null || failed.get());
        return got.get();
    }

    @Test
    public void productPageIsScrapedIntoNameImageAndPrices() throws Exception {
        Product product = new Product(null, "B0LAPUS001", AmazonUtil.Domain.US.value);
        AmazonProductInfo info = scrape(product);
        // The product was built with a null URL, so this shows fetchProductDetails fills it in
        // from the ASIN and domain.
        assertEquals("https://www.amazon.com/gp/product/B0LAPUS001", product.getUrl());
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", info.getName());
        assertTrue(info.getImageUrl(), info.getImageUrl().endsWith("B0LAPUS001._AC_SL500_.jpg"));
        // our price 149.99 beats the third-party 151.99
        assertEquals(14999, info.getCurrentPrice());
        assertEquals(0, info.getMinPrice());
    }

    @Test
    public void priceRangeFillsMinAndMaxAndASingleOfferIsTheCurrentPrice() throws Exception {
        AmazonProductInfo info = scrape(new Product("https://www.amazon.com/dp/B0LAPUS008", "B0LAPUS008", 1));
        // A price range of 70.99 - 90.99 fills min 7099 and max 9099, and the single offer's 79.49
        // becomes the current price, 7949.
        assertEquals(7099, info.getMinPrice());
        assertEquals(9099, info.getMaxPrice());
        assertEquals(7949, info.getCurrentPrice());
    }

    @Test
    public void storeHostsAndLocalesGiveTheirRegions() {
        assertEquals(AmazonUtil.Domain.JP.value, AmazonUtil.getDomainIdFromUrl("https://www.amazon.co.jp/dp/B0LAPUS002"));
        assertTrue(AmazonUtil.isAmazonUrl("https://www.amazon.in/dp/B0LAPUS002"));
        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into later tests.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            assertEquals(AmazonUtil.Domain.UK.value, AmazonUtil.getLocaleDomainId());
        } finally {
            Locale.setDefault(before);
        }
    }
}
