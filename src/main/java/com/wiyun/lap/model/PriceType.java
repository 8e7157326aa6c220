/*
 * Names the three price sources; name holds the stored type string.
 */
package com.wiyun.lap.model;

public enum PriceType {
    AMAZON("amazon"),
    THIRD_PARTY("third_party"),
    USED("used");

    public String name;

    private PriceType(String name) {
        this.name = name;
    }
}
