/*
 * Stores a photo message's descriptors: a type string, a zone string, two untyped Object values,
 * the original resource and a small image resource. Getters and setters pass values through
 * unchanged, with no null handling. toString nests each value's own toString in a JSON-like log
 * string.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.SmallPic;

public class PhotoMessage {

    private String type;

    /**
     * Typed as Object, so any value can be stored here, and toString prints it through its own
     * toString without quotes.
     */
    private Object wangSuUrl;

    private String zone;

    private Object customParamMap;

    /**
     * 原始资源
     */
    private CloudFileResource source;

    /**
     * Small图资源
     */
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

    /**
     * 获取原始资源
     * @return 原始资源
     */
    public CloudFileResource getSource() {
        return source;
    }

    /**
     * 设置原始资源
     * @param source 原始资源
     */
    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    /**
     * 获取small图资源
     * @return Small图资源
     */
    public SmallPic getSmallPic(){return smallPic;}

    /**
     * 设置small图资源
     * @param smallPic Small图资源
     */

    public void setSmallPic(SmallPic smallPic){this.smallPic=smallPic;}

    @Override
    public String toString() {
        // type and zone are quoted. The Object fields and the two resources are inserted unquoted
        // through their own toString, and a null prints as null.
        return "{\"PhotoMessage\":"
                + "{\"type\":\""
                + type
                + '\"'
                + ",\"wangSuUrl\":"
                + wangSuUrl
                + ",\"zone\":\""
                + zone
                + '\"'
                + ",\"customParamMap\":"
                + customParamMap
                + ",\"source\":"
                + source
                + ",\"smallPic\":"
                + smallPic
                + "}}";
    }

}
