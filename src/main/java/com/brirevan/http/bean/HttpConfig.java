package com.brirevan.http.bean;

/**
 * HttpManager.init 的设置：请求头的版本、品牌、语言、apk 类型，默认地址，调试开关
 */
public class HttpConfig {
    private String appVersion;
    private String appBrand;
    private String appLanguage;
    private String apkType;
    private String baseUrl;
    private boolean debug;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppBrand() {
        return appBrand;
    }

    public void setAppBrand(String appBrand) {
        this.appBrand = appBrand;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getApkType() {
        return apkType;
    }

    public void setApkType(String apkType) {
        this.apkType = apkType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
