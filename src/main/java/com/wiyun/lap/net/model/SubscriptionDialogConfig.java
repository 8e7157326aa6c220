/*
 * Server-sent settings for a subscription dialog: whether back or an outside touch cancels it, its
 * background colour, buttons and items.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Extends CommonResponse, so the config comes back with the same err_code and err_msg as the other
 * responses.
 */
public class SubscriptionDialogConfig extends CommonResponse implements Serializable {
    @Expose
    public boolean cancel_on_back;

    @Expose
    public boolean cancel_on_touch_outside;

    @Expose
    public String bg_color;

    @Expose
    public List<SubscriptionDialogConfig_Button> buttons;

    @Expose
    public List<SubscriptionDialogConfig_Item> items;
}
