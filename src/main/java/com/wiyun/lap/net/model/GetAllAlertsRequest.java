/*
 * Request that asks for every alert tied to one token id.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class GetAllAlertsRequest extends CommonRequest {
    @Expose
    public int token_id;
}
