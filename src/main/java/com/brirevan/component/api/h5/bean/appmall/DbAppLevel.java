package com.brirevan.component.api.h5.bean.appmall;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用商城的应用分级
 */
@DatabaseTable(tableName = "app_level")
public class DbAppLevel {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer appLevel;
    @DatabaseField
    private String name;
    @DatabaseField
    private String note;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAppLevel() {
        return appLevel;
    }

    public void setAppLevel(Integer appLevel) {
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
        return "DbAppLevel{" +
                "id=" + id +
                ", appLevel=" + appLevel +
                ", name=" + name +
                ", note=" + note +
                '}';
    }
}
