/*
 * Describes one dialog button: the subscription id it stands for, its title and description, their
 * text sizes, and its colours.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SubscriptionDialogConfig_Button implements Serializable {
    @Expose
    public String subscription_id;

    @Expose
    public String title;

    @Expose
    public String desc;

    @Expose
    public int textSize;

    @Expose
    public int descSize;

    @Expose
    public String buttonTextColor;

    @Expose
    public String buttonBgColor;

    @Expose
    public String descColor;
}
