/*
 * Carries a name, spName, and a list of PreferenceData entries, with a readable toString for logs
 * and a JSON form from the shared JsonUtil serializer.
 */
package com.brirevan.h5.bean;

import com.brirevan.watch.util.JsonUtil;

import java.util.List;

public class PreferenceParam {
    
    private String spName;
    
    private List<PreferenceData> dataList;

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public List<PreferenceData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PreferenceData> dataList) {
        this.dataList = dataList;
    }

    /**
     * The list is printed through its own toString, so each element shows in whatever form
     * PreferenceData gives it.
     */
    @Override
    public String toString() {
        return "PreferenceParam{" +
                "spName='" + spName + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Serialization is handed entirely to JsonUtil.toJSON with this object as input.
     */
    public String toJSON() {
        return JsonUtil.toJSON(this);
    }
}
