package com.brirevan.share.bean;

/**
 * 从分享 SDK 的错误信息里解析出的错误码和说明
 */
public class ShareFailureInfo {

    private Integer errorCode;
    private String errorInfo;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
