/*
 * Request that asks for the categories of one domain id.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class GetCategoriesRequest extends CommonRequest {
    @Expose
    public int domainId;
}
