/*
 * Request that names the alert to delete by token id and product id.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class DeleteAlertRequest extends CommonRequest {
    @Expose
    public int token_id;

    @Expose
    public String product_id;
}
