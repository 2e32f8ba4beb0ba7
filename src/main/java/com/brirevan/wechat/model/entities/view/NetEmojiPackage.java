/*
 * Stores one emoji package: a name, a declared emoji count, phone and watch type strings, a
 * package address, phone and watch format flags, and a list of NetEmoji entries. Every getter
 * returns its field as stored, so the String fields and the list can be null. toString nests each
 * emoji's own toString through the list.
 */
package com.brirevan.wechat.model.entities.view;

import java.util.List;

/**
 * 表情包信息
 *
 */
public class NetEmojiPackage {

    /**
     * 表情包名称
     */
    private String        name;

    /**
     * 表情数量
     */
    private int            count;

    /**
     * 手机类型
     */
    private String        deviceType;

    /**
     * 手表类型
     */
    private String        watchType;

    /**
     * 表情包地址
     */
    private String        url;

    /**
     * 手机控制标识
     */
    private int        deviceFormat;

    /**
     * 手表控制标识
     */
    private int        watchFormat;

    /**
     * 表情列表
     */
    private List<NetEmoji> emojis;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * count is stored on its own, and nothing here keeps it equal to emojis.size(). A package with
     * count 12 may hold a list of any length, or no list at all.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setWatchType(String watchType) {
        this.watchType = watchType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    /**
     * Stores the list reference it is given, so later changes to that list are visible through
     * getEmojis.
     */
    public void setEmojis(List<NetEmoji> emojis) {
        this.emojis = emojis;
    }

    public String getName() {

        return name;
    }

    public int getCount() {
        return count;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getWatchType() {
        return watchType;
    }

    public String getUrl() {
        return url;
    }

    public int getDeviceFormat() {
        return deviceFormat;
    }

    public int getWatchFormat() {
        return watchFormat;
    }

    public List<NetEmoji> getEmojis() {
        return emojis;
    }

    @Override
    public String toString() {
        // emojis goes through List.toString, which gives output in the form [{...}, {...}], or
        // null when the list is unset.
        return "{\"NetEmojiPackage\":"
                + "{\"name\":\""
                + name
                + '\"'
                + ",\"count\":"
                + count
                + ",\"deviceType\":\""
                + deviceType
                + '\"'
                + ",\"watchType\":\""
                + watchType
                + '\"'
                + ",\"url\":\""
                + url
                + '\"'
                + ",\"deviceFormat\":"
                + deviceFormat
                + ",\"watchFormat\":"
                + watchFormat
                + ",\"emojis\":"
                + emojis
                + "}}";
    }
}
