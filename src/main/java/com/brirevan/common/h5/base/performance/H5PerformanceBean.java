/*
 * Holds a DeviceBean and a WbPfm with getters and setters. toString prints both through their own
 * toString, showing null for any part that is unset.
 */
package com.brirevan.common.h5.base.performance;

/**
 * 描述: H5页面上报用户访问体验参数
 */

public class H5PerformanceBean {

    private DeviceBean device;
    private WbPfm wbPfm;

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public WbPfm getWbPfm() {
        return wbPfm;
    }

    public void setWbPfm(WbPfm wbPfm) {
        this.wbPfm = wbPfm;
    }

    @Override
    public String toString() {
        return "H5PeformanceBean{" +
                "device=" + device +
                ", wbPfm=" + wbPfm +
                '}';
    }
}
