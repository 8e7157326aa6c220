/*
 * Request that replaces an old token with a new one.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class UpdateTokenRequest extends CommonRequest {
    @Expose
    public String old_token;

    @Expose
    public String token;
}
