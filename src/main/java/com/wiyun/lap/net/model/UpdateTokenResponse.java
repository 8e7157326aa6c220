/*
 * Response that returns the token id from a token update.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class UpdateTokenResponse extends CommonResponse {
    @Expose
    public int token_id;
}
