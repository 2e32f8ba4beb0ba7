package com.brirevan.map.basemap.location;

/**
 * 定位参数。未设置的项为 null，由地图提供者使用其默认值。
 */
public class LocationOption {

    /**
     * 0 高精度，1 低功耗，其他 仅设备
     */
    private Integer locationMode;
    private Boolean enableSimulateGps;
    private Boolean killProcess;
    private Boolean needAddress;
    private Integer timeOut;
    private Integer scanSpan;
    private Boolean openGps;
    private String coorType;
    private Boolean locationNotify;
    private Boolean onceLocation;

    public Integer getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(Integer locationMode) {
        this.locationMode = locationMode;
    }

    public Boolean getEnableSimulateGps() {
        return enableSimulateGps;
    }

    public void setEnableSimulateGps(Boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }

    public Boolean getKillProcess() {
        return killProcess;
    }

    public void setKillProcess(Boolean killProcess) {
        this.killProcess = killProcess;
    }

    public Boolean getNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(Boolean needAddress) {
        this.needAddress = needAddress;
    }

    public Integer getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Integer timeOut) {
        this.timeOut = timeOut;
    }

    public Integer getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(Integer scanSpan) {
        this.scanSpan = scanSpan;
    }

    public Boolean getOpenGps() {
        return openGps;
    }

    public void setOpenGps(Boolean openGps) {
        this.openGps = openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public Boolean getLocationNotify() {
        return locationNotify;
    }

    public void setLocationNotify(Boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public Boolean getOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(Boolean onceLocation) {
        this.onceLocation = onceLocation;
    }
}
