package com.brirevan.h5.bean;

import java.util.Map;

/**
 * 页面上报的一条自定义大数据事件
 */
public class CustomDataBean {

    private String function;

    private String moduleName;

    private String trigValue;

    private Map<String, String> map;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTrigValue() {
        return trigValue;
    }

    public void setTrigValue(String trigValue) {
        this.trigValue = trigValue;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return "CustomDataBean{function='" + function + '\''
                + ", moduleName='" + moduleName + '\''
                + ", trigValue='" + trigValue + '\''
                + ", map=" + map
                + '}';
    }
}
