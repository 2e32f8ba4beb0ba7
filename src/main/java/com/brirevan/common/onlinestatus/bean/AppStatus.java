package com.brirevan.common.onlinestatus.bean;

import com.brirevan.common.onlinestatus.constant.StatusParams;

/**
 * 应用的在线状态：最近的状态码，以及网络、IM、服务器各自是否正常
 */
public class AppStatus {

    private int status = StatusParams.DEFAULT;
    private boolean netNormal = true;
    private boolean netClose;
    private boolean netWeak;
    private boolean imError;
    private boolean serverError;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNetNormal() {
        return netNormal;
    }

    public void setNetNormal(boolean netNormal) {
        this.netNormal = netNormal;
    }

    public boolean isNetClose() {
        return netClose;
    }

    public void setNetClose(boolean netClose) {
        this.netClose = netClose;
    }

    public boolean isNetWeak() {
        return netWeak;
    }

    public void setNetWeak(boolean netWeak) {
        this.netWeak = netWeak;
    }

    public boolean isImError() {
        return imError;
    }

    public void setImError(boolean imError) {
        this.imError = imError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public void setServerError(boolean serverError) {
        this.serverError = serverError;
    }

    @Override
    public String toString() {
        return "AppStatus{status=" + status + ", netNormal=" + netNormal + ", netClose=" + netClose
                + ", netWeak=" + netWeak + ", imError=" + imError + ", serverError=" + serverError + '}';
    }
}
