/*
 * Response that adds the list of deals to the error fields.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetDealsResponse extends CommonResponse {
    @Expose
    public List<Deal> deals;


}
