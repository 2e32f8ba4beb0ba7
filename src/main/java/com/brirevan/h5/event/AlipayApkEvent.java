package com.brirevan.h5.event;

/**
 * 支付宝安装包下载服务发出的事件：type 100 非 WiFi 待确认（msg 为下载地址），101 开始，102 失败（errorCode 201 网络，202 空间，203 文件，204 下载），103 完成
 */
public class AlipayApkEvent {

    private int type;

    private String msg;

    private int errorCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "AlipayApkEvent{type=" + type
                + ", msg='" + msg + '\''
                + ", errorCode=" + errorCode
                + '}';
    }
}
