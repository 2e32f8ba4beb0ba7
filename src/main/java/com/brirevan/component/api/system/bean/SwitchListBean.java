package com.brirevan.component.api.system.bean;

import java.util.List;

/**
 * 服务器返回的手表开关列表
 */
public class SwitchListBean {

    private List<SwitchBean> watchSwitches;

    public List<SwitchBean> getWatchSwitches() {
        return watchSwitches;
    }

    public void setWatchSwitches(List<SwitchBean> watchSwitches) {
        this.watchSwitches = watchSwitches;
    }

    @Override
    public String toString() {
        return "SwitchListBean{" +
                "watchSwitches=" + watchSwitches +
                '}';
    }
}
