/*
 * Holds an indoor map's floor id, floor name and floor list, read only through getters and
 * rendered by toString as a JSON-like string; it also nests the BaseSwitchFloorError enum.
 */
package com.brirevan.map.basemap;

import java.util.ArrayList;

public class BaseIndoorMapInfo {
    private String floorId;
    private String floorName;
    private ArrayList<String> floorList;

    public enum BaseSwitchFloorError {
        FLOOR_INFO_ERROR,
        FLOOR_OVERLFLOW,
        FOCUSED_ID_ERROR,
        SWITCH_ERROR,
        SWITCH_OK
    }

    /**
     * Both package-private constructors leave every field null, so the getters return null for
     * objects built this way.
     */
    BaseIndoorMapInfo() {
    }

    BaseIndoorMapInfo(BaseIndoorMapInfo info) {
    }

    public BaseIndoorMapInfo(String floorId, String floorName, ArrayList<String> list) {
        this.floorId = floorId;
        this.floorName = floorName;
        // The list is stored by reference, so later changes by the caller show through
        // getFloorList.
        this.floorList = list;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public ArrayList<String> getFloorList() {
        return floorList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"BaseIndoorMapInfo\":{");
        sb.append("\"strID\":\"").append(floorId).append("\",");
        sb.append("\"strFloor\":\"").append(floorName).append("\",");
        // The list is appended via its own toString, e.g. [1F, 2F], without quoting each element.
        sb.append("\"arrFloors\":").append(floorList);
        sb.append("}");
        sb.append("}");
        return sb.toString();
    }
}
