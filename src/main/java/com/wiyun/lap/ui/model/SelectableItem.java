/*
 * Wraps one item of any type with a selected flag that starts false; the item has no setter, so
 * only the flag changes.
 */
package com.wiyun.lap.ui.model;

public class SelectableItem<T> {
    private boolean selected;
    private T item;

    public SelectableItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
