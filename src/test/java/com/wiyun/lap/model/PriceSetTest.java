package com.wiyun.lap.model;

import static org.junit.Assert.*;

import com.wiyun.lap.AppTestCase;

import org.junit.Test;

public class PriceSetTest extends AppTestCase {
    private static PriceInfo price(int current, int min, int max, int average) {
        PriceInfo p = new PriceInfo();
        p.setCurrent(current);
        p.setMin(min);
        p.setMax(max);
        p.setAverage(average);
        return p;
    }

    @Test
    public void theCheckedKindsGiveTheLowestPositiveCurrentMinAverageAndTheHighestMax() {
        PriceInfo amazon = price(500, 400, 900, 500), thirdParty = price(450, 0, 1200, 500), used = price(0, 300, 800, 450);
        PriceSet set = new PriceSet();
        set.setAmazonPrice(amazon);
        set.setThirdPartyPrice(thirdParty);
        set.setUsedPrice(used);

        assertSame(thirdParty, set.getCurrent(7));
        assertSame(amazon, set.getCurrent(1 | 4)); // used has no current price
        assertNull(set.getCurrent(4));
        assertSame(used, set.getMin(7));
        assertSame(amazon, set.getMin(1 | 2)); // third party's 0 is no price
        assertSame(thirdParty, set.getMax(7));
        assertSame(amazon, set.getMax(1 | 4));
        assertSame(used, set.getAverage(7));
        assertSame(amazon, set.getAverage(1 | 2)); // a tie keeps amazon
        assertNull(set.getAverage(0));

        set.setThirdPartyPrice(null);
        assertSame(amazon, set.getCurrent(2 | 1));
        assertNull(set.getMax(2));
    }
}
