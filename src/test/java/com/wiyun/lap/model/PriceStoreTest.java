/*
 * Checks the local price and alert tables through the model classes: one price row per product,
 * domain and kind, and one alert per product and domain.
 */
package com.wiyun.lap.model;

import static org.junit.Assert.*;

import com.wiyun.lap.ui.ScreenTestCase;

import org.junit.Test;

public class PriceStoreTest extends ScreenTestCase {
    @Test
    public void storedPricesFormTheProductsPriceSetOneRowPerKind() {
        assertNull(PriceInfo.getPriceSet(us("B0LAPUS001")));
        storePrice("B0LAPUS001", 1, "amazon", 14999);
        storePrice("B0LAPUS001", 1, "amazon", 13999); // updates the row
        storePrice("B0LAPUS001", 1, "USED", 10499); // kinds match ignoring case
        storePrice("B0LAPUS001", 1, "refurbished", 9999);
        storePrice("B0LAPUS001", 6, "third_party", 20099); // another domain
        // The set read back sees the second Amazon price and the used one; the third-party row
        // stored under domain 6 appears only for the domain-6 product.
        PriceSet set = PriceInfo.getPriceSet(us("B0LAPUS001"));
        assertEquals(13999, set.getAmazonPrice().getCurrent());
        assertEquals(10499, set.getUsedPrice().getCurrent());
        assertNull(set.getThirdPartyPrice());
        assertEquals(20099, PriceInfo.getPriceSet(new Product(null, "B0LAPUS001", 6)).getThirdPartyPrice().getCurrent());
    }

    @Test
    public void anAlertIsKeptOncePerProductAndDomainAndSavingUpdatesIt() {
        // getOrCreate stores the product's URL; a later getOrCreate returns the saved target and
        // alerted flag, and the table still holds one alert.
        PriceAlert alert = PriceAlert.getOrCreate(new Product("https://www.amazon.com/dp/B0LAPUS001", "B0LAPUS001", 1));
        assertEquals("https://www.amazon.com/dp/B0LAPUS001", PriceAlert.withId(us("B0LAPUS001")).getUrl());
        alert.setTargetPrice(12000);
        alert.setAlerted(true);
        alert.save();
        PriceAlert again = PriceAlert.getOrCreate(us("B0LAPUS001"));
        assertEquals(12000, again.getTargetPrice());
        assertTrue(again.isAlerted());
        assertEquals(1, PriceAlert.getAll().size());

        // The same ASIN under domain 6 is a separate alert, and removing it by ASIN and domain
        // leaves the first alert in place.
        Product ca = new Product(null, "B0LAPUS001", 6);
        assertFalse(PriceAlert.hasPriceAlert(ca));
        PriceAlert.getOrCreate(ca);
        assertEquals(2, PriceAlert.getAll().size());
        PriceAlert.remove("B0LAPUS001", 6);
        assertFalse(PriceAlert.hasPriceAlert(ca));
        assertTrue(PriceAlert.hasPriceAlert(us("B0LAPUS001")));
    }
}
