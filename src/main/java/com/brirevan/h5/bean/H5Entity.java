package com.brirevan.h5.bean;

/**
 * 传给应用商城页面的数据
 */
public class H5Entity {

    private String watchId;

    private int isSetWifi;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getIsSetWifi() {
        return isSetWifi;
    }

    public void setIsSetWifi(int isSetWifi) {
        this.isSetWifi = isSetWifi;
    }

    @Override
    public String toString() {
        return "H5Entity{watchId='" + watchId + '\''
                + ", isSetWifi=" + isSetWifi
                + '}';
    }
}
