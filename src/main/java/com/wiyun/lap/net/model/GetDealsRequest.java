/*
 * Request for one page of deals, with its type, domain, sort order, paging, keyword and category
 * filters.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class GetDealsRequest extends CommonRequest {
    @Expose
    public String type;

    @Expose
    public int domainId;

    @Expose
    public String sortBy;

    @Expose
    public boolean ascending;

    @Expose
    public int offset;

    @Expose
    public int limit;

    @Expose
    public String keyword;

    @Expose
    public String categories;

    /**
     * Sets the defaults for the first page: ten deals of type "default" in domain 1, sorted by
     * "current" in ascending order, with keyword and categories left null.
     */
    public GetDealsRequest() {
        type = "default";
        domainId = 1;
        sortBy = "current";
        ascending = true;
        offset = 0;
        limit = 10;
    }
}
