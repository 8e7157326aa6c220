/*
 * Response that adds the list of categories to the error fields.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetCategoriesResponse extends CommonResponse {
    @Expose
    public List<Category> categories;
}
