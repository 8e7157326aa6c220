/*
 * Lists three sort orders, each pairing a field-name string with a string resource id for its
 * label; both fields are public and non-final.
 */
package com.wiyun.lap.ui.model;

import com.wiyun.lap.R;

public enum SortKey {
    TIMESTAMP("creation_date", R.string.lbl_time),
    DELTA("delta", R.string.lbl_change),
    DELTA_PERCENT("delta_percent", R.string.lbl_change_percent);

    public String field;
    public int nameRes;

    SortKey(String field, int nameRes) {
        this.field = field;
        this.nameRes = nameRes;
    }
}
