/*
 * Describes one emoji: code, URL, description, package name, four int codes for device format,
 * watch format, extend type and emoji type, a whole URL, an app path and a source. Three getters,
 * for appPath, emojiSource and wholeUrl, turn null into "". The code, url, desc and packageName
 * getters return the stored value, null included. toString builds JSON-like text by hand for
 * logging.
 */
package com.brirevan.wechat.model.entities.view;

public class EmojiMessage {

    private String code;
    private String url;
    private String desc;
    private String packageName;
    private int deviceFormat;
    private int watchFormat;
    private int extendType;
    private int emojiType;
    private String wholeUrl;
    private String appPath;

    private String emojiSource;

    /**
     * appPath is not part of toString, so log lines built from this object never show it.
     */
    public String getAppPath() {
        return null == appPath ? "" : appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    /**
     * Falls back to "", so callers can compare the source without a null check.
     */
    public String getEmojiSource() {
        return null == emojiSource ? "" : emojiSource;
    }

    public void setEmojiSource(String emojiSource) {
        this.emojiSource = emojiSource;
    }

    public int getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * Like getAppPath and getEmojiSource, this never returns null, which is not true of getUrl
     * below.
     */
    public String getWholeUrl() {
        return null == wholeUrl ? "" : wholeUrl;
    }

    public void setWholeUrl(String wholeUrl) {
        this.wholeUrl = wholeUrl;
    }

    /**
     * Returns the stored value, so a code that was never set comes back null, unlike the fallback
     * getters above.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Can return null. Callers that need a URL regardless may fall back on getWholeUrl, which
     * returns "" when unset.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
        // String fields are quoted and the int codes left bare. The closing "\"}}" finishes the
        // quoted emojiSource value and then closes both objects.
        return "{\"EmojiMessage\":{\"code\":\"" + code +
                "\",\"url\":\"" + url +
                "\",\"desc\":\"" + desc +
                "\",\"packageName\":\"" + packageName +
                "\",\"deviceFormat\":" + deviceFormat +
                ",\"watchFormat\":" + watchFormat +
                ",\"extendType\":" + extendType +
                ",\"emojiType\":" + emojiType +
                ",\"wholeUrl\":\"" + wholeUrl +
                "\",\"emojiSource\":\"" + emojiSource +
                "\"}}";
    }
}
