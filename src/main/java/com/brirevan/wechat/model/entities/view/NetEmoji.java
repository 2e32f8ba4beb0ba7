/*
 * Stores one emoji: a url, a default description and four localized descriptions, a code, phone
 * and watch format flags, and an extended type. Only the four localized description getters turn
 * null into an empty string; getUrl, getDesc and getCode return null when unset. toString prints
 * every field in a JSON-like log string.
 */
package com.brirevan.wechat.model.entities.view;

/**
 * 表情信息
 *
 */
public class NetEmoji {

    private String    url;
    private String    desc;
    /**
     * Each localized description is a separate field with no fallback to desc. An unset one reads
     * as an empty string, not as the default description.
     */
    private String descINA;//印尼语
    private String descThai;//泰语
    private String descEn;//英语
    private String descHK;//香港繁体
    private String    code;
    private int        deviceFormat;//手机控制标识
    private int        watchFormat; //手表控制标识
    private int extendType;//表情扩展类型
    public void setUrl(String url) {
        this.url = url;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getUrl() {
        return url;
    }

    /**
     * Returns null when unset, unlike the localized description getters below.
     */
    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    public String getDescINA() {
        return descINA == null ? "" : descINA;
    }

    public void setDescINA(String descINA) {
        this.descINA = descINA;
    }

    public String getDescThai() {
        return descThai == null ? "" : descThai;
    }

    public void setDescThai(String descThai) {
        this.descThai = descThai;
    }

    public String getDescHK() {
        return descHK == null ? "" : descHK;
    }

    public void setDescHK(String descHK) {
        this.descHK = descHK;
    }

    public String getDescEn() {
        return descEn == null ? "" : descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public int getDeviceFormat() {
        return deviceFormat;
    }

    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public int getWatchFormat() {
        return watchFormat;
    }

    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so an unset String prints as null here even where its getter would
        // return an empty string.
        return "{\"NetEmoji\":"
                + "{\"url\":\""
                + url
                + '\"'
                + ",\"desc\":\""
                + desc
                + '\"'
                + ",\"descINA\":\""
                + descINA
                + '\"'
                + ",\"descThai\":\""
                + descThai
                + '\"'
                + ",\"descEn\":\""
                + descEn
                + '\"'
                + ",\"descHK\":\""
                + descHK
                + '\"'
                + ",\"code\":\""
                + code
                + '\"'
                + ",\"deviceFormat\":"
                + deviceFormat
                + ",\"watchFormat\":"
                + watchFormat
                + ",\"extendType\":"
                + extendType
                + "}}";
    }

}
