package com.brirevan.http.bean;

/**
 * 当前帐号的请求身份：authId、终端 mobileId、token 和推送注册 ID
 */
public class AccountInfo {
    private Integer authId;
    private String mobileId;
    private String token;
    private long registerId;

    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(long registerId) {
        this.registerId = registerId;
    }
}
