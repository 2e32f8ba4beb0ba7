/*
 * Plain holder for a photo sent during a video call: type, server location, zone, extra
 * parameters, and original and small-picture descriptors, each with a getter and setter. It has no
 * superclass and is not Parcelable. wangSuUrl and customParamMap are typed as Object, so they hold
 * whatever value is assigned. Every getter returns its field as stored, including null.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.SmallPic;

/**
 * description:
 * 视频聊天照片消息
 */
public class VideoCallPhotoMessage {

    /**照片类型*/
    private String type;
    /**照片（存在服务器）*/
    private Object wangSuUrl;
    /**空间编号*/
    private String zone;
    /**其他参数*/
    private Object customParamMap;
    /**原图信息*/
    private CloudFileResource source;
    /**小图信息*/
    private SmallPic smallPic;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getWangSuUrl() {
        return wangSuUrl;
    }

    public void setWangSuUrl(Object wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public Object getCustomParamMap() {
        return customParamMap;
    }

    public void setCustomParamMap(Object customParamMap) {
        this.customParamMap = customParamMap;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    public SmallPic getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(SmallPic smallPic) {
        this.smallPic = smallPic;
    }

    @Override
    public String toString() {
        // The outer key is "PhotoMessage", not the class name. The Object fields print through
        // their own toString, and null fields print as null.
        return "{" +
                "\"PhotoMessage\":{" +
                "\"type\":\"" + type + "\"" +
                ",\"wangSuUrl\":" + wangSuUrl +
                ",\"zone\":\"" + zone + "\"" +
                ",\"customParamMap\":" + customParamMap +
                ",\"source\":" + source +
                ",\"smallPic\":" + smallPic +
                "}}";
    }

}
