package com.brirevan.h5.bean;

/**
 * 服务器给出的一个应用分级：等级、名称与说明
 */
public class AppLevelBean {

    private int appLevel;

    private String name;

    private String note;

    public int getAppLevel() {
        return appLevel;
    }

    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return "AppLevelBean{appLevel=" + appLevel
                + ", name='" + name + '\''
                + ", note='" + note + '\''
                + '}';
    }
}
