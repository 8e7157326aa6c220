/*
 * Response that returns a monitor_left count.
 */
package com.wiyun.lap.net.model;

import com.google.gson.annotations.Expose;

public class ReduceMonitorResponse extends CommonResponse {
    @Expose
    public int monitor_left;
}
