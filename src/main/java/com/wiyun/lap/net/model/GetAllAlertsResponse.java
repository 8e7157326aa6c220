/*
 * Response that adds the list of alerts to the error fields.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetAllAlertsResponse extends CommonResponse {
    @Expose
    public List<Alert> alerts;
}
