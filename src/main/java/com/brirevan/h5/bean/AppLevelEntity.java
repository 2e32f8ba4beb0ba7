package com.brirevan.h5.bean;

/**
 * 应用分级设置界面的一项
 */
public class AppLevelEntity {

    private int appLevel;

    private String name;

    private String note;

    private boolean isSelect;

    private int position;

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

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "AppLevelEntity{appLevel=" + appLevel
                + ", name='" + name + '\''
                + ", note='" + note + '\''
                + ", isSelect=" + isSelect
                + ", position=" + position
                + '}';
    }
}
