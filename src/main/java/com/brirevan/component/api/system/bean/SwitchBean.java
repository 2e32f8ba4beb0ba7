package com.brirevan.component.api.system.bean;

import java.util.List;

/**
 * 手表开关：开关状态、显示与其配置项
 */
public class SwitchBean {

    private String watchId;
    private Integer switchId;
    private String switchName;
    private Integer switchStatus;
    private Integer updateStatus;
    private String icon;
    private String icon2;
    private Integer tryout;
    private Integer display;
    private String tips;
    private String appPackage;
    private Integer applicationType;
    private List<SwitchConfigBean> items;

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

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public Integer getTryout() {
        return tryout;
    }

    public void setTryout(Integer tryout) {
        this.tryout = tryout;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Integer getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(Integer applicationType) {
        this.applicationType = applicationType;
    }

    public List<SwitchConfigBean> getItems() {
        return items;
    }

    public void setItems(List<SwitchConfigBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "SwitchBean{" +
                "watchId=" + watchId +
                ", switchId=" + switchId +
                ", switchName=" + switchName +
                ", switchStatus=" + switchStatus +
                ", updateStatus=" + updateStatus +
                ", icon=" + icon +
                ", icon2=" + icon2 +
                ", tryout=" + tryout +
                ", display=" + display +
                ", tips=" + tips +
                ", appPackage=" + appPackage +
                ", applicationType=" + applicationType +
                ", items=" + items +
                '}';
    }
}
