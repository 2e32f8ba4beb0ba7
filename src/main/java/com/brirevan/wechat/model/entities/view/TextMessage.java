/*
 * Carries a text chat message as a ChatMessage subtype: the text and its type, a content string,
 * the latest text and its type, hint and show types, and three sets of coordinates with radii plus
 * a watch location string. String getters return an empty string for null, and numeric fields
 * default to 0 except hintType, which starts at -1. The coordinate fields and watchLocation have
 * getters but no setters in this class. toJSON hands the whole object to JsonUtil, while toString
 * prints only the text-related fields followed by the superclass output.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.watch.util.JsonUtil;

/**
 * <p>
 * 文本消息
 * </p>
 *
 */
public class TextMessage extends ChatMessage {
    private String text;//文本内容（公共）
    private int textMsgType;//消息类型
    private String content;
    private String msgNewContent;    //最新文本消息
    private int msgNewType;    //最新文本消息类型
    /**
     * Starts at -1, so a message whose hint type was never set reads as -1 rather than 0.
     */
    private int hintType=-1;
    private int showType=0;
    /**
     * The gd, baidu and plain coordinate groups are three separate latitude, longitude and radius
     * triples. Each defaults to 0.0.
     */
    private double gdLatitude;//位置消息坐标
    private double gdLongitude;
    private double gdRadius;
    private double baiduLatidute;
    private double baiduLongtidute;
    private double baiduRadius;
    private double latitude;
    private double longitude;
    private double radius;
    private String watchLocation;

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextMsgType() {
        return textMsgType;
    }

    public void setTextMsgType(int textMsgType) {
        this.textMsgType = textMsgType;
    }

    public int getMsgNewType() {
        return msgNewType;
    }

    public void setMsgNewType(int msgNewType) {
        this.msgNewType = msgNewType;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgNewContent() {
        return msgNewContent == null ? "" : msgNewContent;
    }

    public void setMsgNewContent(String msgNewContent) {
        this.msgNewContent = msgNewContent;
    }

    public int getHintType() {
        return hintType;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public double getGdLatitude() {
        return gdLatitude;
    }

    public double getGdLongitude() {
        return gdLongitude;
    }

    public double getGdRadius() {
        return gdRadius;
    }

    public double getBaiduLatidute() {
        return baiduLatidute;
    }

    public double getBaiduLongtidute() {
        return baiduLongtidute;
    }

    public double getBaiduRadius() {
        return baiduRadius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public String getWatchLocation() {
        // Unlike the other string getters, this returns the raw field, which can be null.
        return watchLocation;
    }

    @Override
    public String toJSON() {
        // Delegates to JsonUtil with this whole object instead of building the string by hand as
        // toString does.
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        // Leaves out the coordinate fields and watchLocation. Null strings print as null, not as
        // the empty strings the getters return.
        return "{" +
                "\"TextMessage\":{" +
                "\"text\":\"" + text + "\"" +
                ",\"textMsgType\":" + textMsgType +
                ",\"content\":\"" + content + "\"" +
                ",\"msgNewContent\":\"" + msgNewContent + "\"" +
                ",\"msgNewType\":" + msgNewType +
                ",\"hintType\":" + hintType +
                ",\"showType\":" + showType +
                "}" +
                ",\"super-TextMessage\":" + super.toString() +
                "}";
    }

}
