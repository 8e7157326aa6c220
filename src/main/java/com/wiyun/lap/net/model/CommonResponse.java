/*
 * Holds the error code and message that every response class inherits.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResponse {
    /**
     * SerializedName maps the JSON key err_code to errCode, and err_msg to errMsg below.
     */
    @Expose
    @SerializedName(value = "err_code")
    public int errCode;

    @Expose
    @SerializedName(value = "err_msg")
    public String errMsg;
}
