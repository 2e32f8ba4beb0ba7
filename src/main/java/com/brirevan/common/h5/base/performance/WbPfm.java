/*
 * Holds four string values with plain getters and setters; all of them start as null.
 */
package com.brirevan.common.h5.base.performance;

import com.brirevan.watch.util.JsonUtil;

public class WbPfm {

    private String wbInit;

    private String wbResponse;

    private String wbTotal;

    private String netType;

    public String getWbInit() {
        return wbInit;
    }

    public void setWbInit(String wbInit) {
        this.wbInit = wbInit;
    }

    public String getWbResponse() {
        return wbResponse;
    }

    public void setWbResponse(String wbResponse) {
        this.wbResponse = wbResponse;
    }

    public String getWbTotal() {
        return wbTotal;
    }

    public void setWbTotal(String wbTotal) {
        this.wbTotal = wbTotal;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    @Override
    public String toString() {
        // Printing this object, as H5PerformanceBean.toString does, relies on how JsonUtil.toJSON
        // handles this class.
        return JsonUtil.toJSON(this);
    }
}
