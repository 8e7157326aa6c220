/*
 * Mutable public index holder; the no-argument constructor leaves it at -1.
 */
package com.wiyun.lap.ui.event;

public class SelectionIndex {
    public int index = -1;

    public SelectionIndex() {
    }

    public SelectionIndex(int index) {
        this.index = index;
    }

}
