/*
 * Groups up to three PriceInfo entries for one product, one each for the Amazon, third-party and
 * used sources. It answers which entry holds the best value of a given statistic among the sources
 * selected by a PriceAlert flag mask. The four doGet methods share one pattern: visit the sources
 * in the order Amazon, third party, used; skip any source whose bit is clear, whose entry is null
 * or whose value is not positive; and keep the better candidate. The public getters just delegate
 * to them.
 */
package com.wiyun.lap.model;

import java.io.Serializable;

public class PriceSet implements Serializable {
    private PriceInfo amazonPrice;
    private PriceInfo thirdPartyPrice;
    private PriceInfo usedPrice;

    /**
     * Picks the entry with the lowest average. Example with flags 7: Amazon average 2500, third
     * party 0 and used 1800 gives used, because third party is skipped as non-positive and 1800 <
     * 2500. Returns null when no selected source has a positive average.
     */
    private PriceInfo doGetAverage(int flags) {
        PriceInfo result = null;
        if ((flags & PriceAlert.FLAG_AMAZON) != 0 && this.amazonPrice != null && this.amazonPrice.getAverage() > 0) {
            result = this.amazonPrice;
        }
        if ((flags & PriceAlert.FLAG_THIRDPARTY) != 0 && this.thirdPartyPrice != null && this.thirdPartyPrice.getAverage() > 0) {
            if (result != null) {
                // The comparison is strict, so on a tie the earlier source in the visiting order
                // is kept.
                if (result.getAverage() > this.thirdPartyPrice.getAverage()) {
                    result = this.thirdPartyPrice;
                }
            } else {
                result = this.thirdPartyPrice;
            }
        }
        // Returns early when used is not a candidate; otherwise it competes with whatever was
        // found so far.
        if ((flags & PriceAlert.FLAG_USED) == 0 || this.usedPrice == null || this.usedPrice.getAverage() <= 0) {
            return result;
        }
        if (result != null) {
            if (result.getAverage() > this.usedPrice.getAverage()) {
                result = this.usedPrice;
            }
        } else {
            result = this.usedPrice;
        }
        return result;
    }

    /**
     * Same selection on the current price, where the lowest wins. With flags 1 only the Amazon
     * entry can be returned, or null if its current price is 0.
     */
    private PriceInfo doGetCurrent(int flags) {
        PriceInfo result = null;
        if ((flags & PriceAlert.FLAG_AMAZON) != 0 && this.amazonPrice != null && this.amazonPrice.getCurrent() > 0) {
            result = this.amazonPrice;
        }
        if ((flags & PriceAlert.FLAG_THIRDPARTY) != 0 && this.thirdPartyPrice != null && this.thirdPartyPrice.getCurrent() > 0) {
            if (result != null) {
                if (result.getCurrent() > this.thirdPartyPrice.getCurrent()) {
                    result = this.thirdPartyPrice;
                }
            } else {
                result = this.thirdPartyPrice;
            }
        }
        if ((flags & PriceAlert.FLAG_USED) == 0 || this.usedPrice == null || this.usedPrice.getCurrent() <= 0) {
            return result;
        }
        if (result != null) {
            if (result.getCurrent() > this.usedPrice.getCurrent()) {
                result = this.usedPrice;
            }
        } else {
            result = this.usedPrice;
        }
        return result;
    }

    /**
     * Picks the highest max and is the only method that compares with less-than. For example,
     * Amazon max 3000 and third-party max 3500 under flags 3 gives the third-party entry.
     */
    private PriceInfo doGetMax(int flags) {
        PriceInfo result = null;
        if ((flags & PriceAlert.FLAG_AMAZON) != 0 && this.amazonPrice != null && this.amazonPrice.getMax() > 0) {
            result = this.amazonPrice;
        }
        if ((flags & PriceAlert.FLAG_THIRDPARTY) != 0 && this.thirdPartyPrice != null && this.thirdPartyPrice.getMax() > 0) {
            if (result != null) {
                if (result.getMax() < this.thirdPartyPrice.getMax()) {
                    result = this.thirdPartyPrice;
                }
            } else {
                result = this.thirdPartyPrice;
            }
        }
        if ((flags & PriceAlert.FLAG_USED) == 0 || this.usedPrice == null || this.usedPrice.getMax() <= 0) {
            return result;
        }
        if (result != null) {
            if (result.getMax() < this.usedPrice.getMax()) {
                result = this.usedPrice;
            }
        } else {
            result = this.usedPrice;
        }
        return result;
    }

    /**
     * Picks the lowest positive min, so a min of 0 never wins over a positive one.
     */
    private PriceInfo doGetMin(int flags) {
        PriceInfo result = null;
        if ((flags & PriceAlert.FLAG_AMAZON) != 0 && this.amazonPrice != null && this.amazonPrice.getMin() > 0) {
            result = this.amazonPrice;
        }
        if ((flags & PriceAlert.FLAG_THIRDPARTY) != 0 && this.thirdPartyPrice != null && this.thirdPartyPrice.getMin() > 0) {
            if (result != null) {
                if (result.getMin() > this.thirdPartyPrice.getMin()) {
                    result = this.thirdPartyPrice;
                }
            } else {
                result = this.thirdPartyPrice;
            }
        }
        if ((flags & PriceAlert.FLAG_USED) == 0 || this.usedPrice == null || this.usedPrice.getMin() <= 0) {
            return result;
        }
        if (result != null) {
            if (result.getMin() > this.usedPrice.getMin()) {
                result = this.usedPrice;
            }
        } else {
            result = this.usedPrice;
        }
        return result;
    }

    public PriceInfo getAmazonPrice() {
        return this.amazonPrice;
    }

    public PriceInfo getAverage(int flags) {
        return doGetAverage(flags);
    }

    public PriceInfo getCurrent(int flags) {
        return doGetCurrent(flags);
    }

    public PriceInfo getMax(int flags) {
        return doGetMax(flags);
    }

    public PriceInfo getMin(int flags) {
        return doGetMin(flags);
    }

    public PriceInfo getThirdPartyPrice() {
        return this.thirdPartyPrice;
    }

    public PriceInfo getUsedPrice() {
        return this.usedPrice;
    }

    /**
     * True only when no source slot is set; entries whose prices are all 0 still count as present.
     */
    public boolean isNull() {
        return this.amazonPrice == null && this.thirdPartyPrice == null && this.usedPrice == null;
    }

    public void setAmazonPrice(PriceInfo amazonPrice) {
        this.amazonPrice = amazonPrice;
    }

    public void setThirdPartyPrice(PriceInfo thirdPartyPrice) {
        this.thirdPartyPrice = thirdPartyPrice;
    }

    public void setUsedPrice(PriceInfo usedPrice) {
        this.usedPrice = usedPrice;
    }
}
