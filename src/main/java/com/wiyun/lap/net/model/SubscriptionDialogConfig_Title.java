/*
 * Describes one piece of text in the dialog: its content, size, alignment and colour.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class SubscriptionDialogConfig_Title {
    @Expose
    public String text;

    @Expose
    public int textSize;

    @Expose
    public String alignment;

    @Expose
    public String color;

    /**
     * Alignment is set to "left" before any JSON is read, so it keeps that value when the key is
     * absent.
     */
    public SubscriptionDialogConfig_Title() {
        alignment = "left";
    }
}
