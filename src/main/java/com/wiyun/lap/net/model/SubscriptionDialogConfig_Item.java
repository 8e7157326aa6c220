/*
 * Describes one dialog item, made of one title and a list of sub-titles that share the Title type.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SubscriptionDialogConfig_Item implements Serializable {
    @Expose
    public SubscriptionDialogConfig_Title title;

    @Expose
    public List<SubscriptionDialogConfig_Title> sub_titles;
}
