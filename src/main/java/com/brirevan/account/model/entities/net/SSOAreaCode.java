package com.brirevan.account.model.entities.net;

/**
 * 安全登录服务器下发的国家、地区区号
 */
public class SSOAreaCode {

    /**
     * 国际区号，如 "+86"
     */
    private String areaCode;

    /**
     * 国家码，如 "CN"
     */
    private String countryCode;

    public String getAreaCode() {
        return areaCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
