/*
 * Plain data holder for a watch's version-compatibility record. It holds a watch id, a type, tip
 * text and its tip type, a module, a version URL and appMiniVersion. Values move only through
 * getters and setters, and toString prints them all.
 */
package com.brirevan.appsetting.model.entities.net.update;

public class VersionCompatible {
    /**
     * 用户手表ID
     */
    private String watchId;

    /**
     * type, tipType and module are Integer objects, not int, so an unset value is null. Unboxing
     * one into an int throws NullPointerException, so callers should check for null first.
     */
    private Integer type;

    private String tips;

    private Integer tipType;

    private Integer module;

    private String versionUrl;

    /**
     * appMiniVersion is kept as text rather than a number, so any ordering of versions is left to
     * callers.
     */
    private String appMiniVersion;

    public Integer getTipType() {
        return tipType;
    }

    public void setTipType(Integer tipType) {
        this.tipType = tipType;
    }

    public String getAppMiniVersion() {
        return appMiniVersion;
    }

    public void setAppMiniVersion(String appMiniVersion) {
        this.appMiniVersion = appMiniVersion;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes and Integer fields bare, so unset values show as
        // 'null' and null respectively.
        return "VersionCompatible{" +
                "watchId='" + watchId + '\'' +
                ", type=" + type +
                ", tips='" + tips + '\'' +
                ", tipType=" + tipType +
                ", module=" + module +
                ", versionUrl='" + versionUrl + '\'' +
                ", appMiniVersion='" + appMiniVersion + '\'' +
                '}';
    }
}
