/*
 * Checks how a price set picks one kind's PriceInfo for each figure, given a mask of checked
 * kinds. It takes the lowest positive current, min and average and the highest max, with zero
 * counted as no price.
 */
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

        // Current with all kinds checked: 500, 450 and 0 give third party's 450; with only used
        // checked, its 0 leaves nothing.
        assertSame(thirdParty, set.getCurrent(PriceAlert.FLAG_ALL));
        assertSame(amazon, set.getCurrent(PriceAlert.FLAG_AMAZON | PriceAlert.FLAG_USED)); // used has no current price
        assertNull(set.getCurrent(PriceAlert.FLAG_USED));
        // Min with all kinds checked: 400, 0 and 300 give used's 300; max with all kinds checked:
        // 900, 1200 and 800 give third party.
        assertSame(used, set.getMin(PriceAlert.FLAG_ALL));
        assertSame(amazon, set.getMin(PriceAlert.FLAG_AMAZON | PriceAlert.FLAG_THIRDPARTY)); // third party's 0 is no price
        assertSame(thirdParty, set.getMax(PriceAlert.FLAG_ALL));
        assertSame(amazon, set.getMax(PriceAlert.FLAG_AMAZON | PriceAlert.FLAG_USED));
        // Average with all kinds checked: 500, 500 and 450 give used; a zero mask checks no kind
        // and gives null.
        assertSame(used, set.getAverage(PriceAlert.FLAG_ALL));
        assertSame(amazon, set.getAverage(PriceAlert.FLAG_AMAZON | PriceAlert.FLAG_THIRDPARTY)); // a tie keeps amazon
        assertNull(set.getAverage(0));

        // A missing kind is skipped, and a mask naming only that kind finds nothing.
        set.setThirdPartyPrice(null);
        assertSame(amazon, set.getCurrent(PriceAlert.FLAG_THIRDPARTY | PriceAlert.FLAG_AMAZON));
        assertNull(set.getMax(PriceAlert.FLAG_THIRDPARTY));
    }
}
