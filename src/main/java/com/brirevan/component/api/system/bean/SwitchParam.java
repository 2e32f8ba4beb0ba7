package com.brirevan.component.api.system.bean;

/**
 * 查询手表开关的请求参数
 */
public class SwitchParam {

    private String watchId;
    private Integer type;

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

    @Override
    public String toString() {
        return "SwitchParam{" +
                "watchId=" + watchId +
                ", type=" + type +
                '}';
    }
}
