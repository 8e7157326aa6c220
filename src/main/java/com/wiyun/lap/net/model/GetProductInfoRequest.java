/*
 * Request that names one product by domain and product id, with a forward_req flag.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class GetProductInfoRequest extends CommonRequest {
    @Expose
    public boolean forward_req;

    @Expose
    public int domain_id;

    @Expose
    public String product_id;
}
