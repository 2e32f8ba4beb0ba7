package com.brirevan.component.api.account.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 国家或地区：国家码、区号、名称与笔画数（排序用）
 */
@DatabaseTable(tableName = "country_or_region")
public class CountryOrRegion {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String countryCode;
    @DatabaseField
    private String areaCode;
    @DatabaseField
    private String name;
    @DatabaseField
    private Integer strokeCount;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStrokeCount() {
        return strokeCount;
    }

    public void setStrokeCount(Integer strokeCount) {
        this.strokeCount = strokeCount;
    }

    @Override
    public String toString() {
        return "CountryOrRegion{" +
                "id=" + id +
                ", countryCode=" + countryCode +
                ", areaCode=" + areaCode +
                ", name=" + name +
                ", strokeCount=" + strokeCount +
                '}';
    }
}
