package com.brirevan.component.api.system.bean;

/**
 * 修改手表开关或其配置项的请求参数
 */
public class UpdateSwitchParam {

    private String watchId;
    private Integer switchId;
    private Integer switchStatus;
    private Integer updateStatus;
    private SwitchConfigBean item;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getSwitchId() {
        return switchId;
    }

    public void setSwitchId(Integer switchId) {
        this.switchId = switchId;
    }

    public Integer getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Integer switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    public SwitchConfigBean getItem() {
        return item;
    }

    public void setItem(SwitchConfigBean item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "UpdateSwitchParam{" +
                "watchId=" + watchId +
                ", switchId=" + switchId +
                ", switchStatus=" + switchStatus +
                ", updateStatus=" + updateStatus +
                ", item=" + item +
                '}';
    }
}
