package com.brirevan.h5.bean;

/**
 * 回调给页面 loadingStatus 的下载状态：1 下载中，2 下载完成，3 下载失败
 */
public class LoadingStatusBean {

    private int status;

    public LoadingStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LoadingStatusBean{status=" + status
                + '}';
    }
}
