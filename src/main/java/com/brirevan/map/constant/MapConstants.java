/*
 * Integer codes grouped in nested interfaces: two map types, and three statuses with -1 as
 * unknown.
 */
package com.brirevan.map.constant;

/**
 * @desc 地图常量类
 */
public class MapConstants {

    /**
     * 地图类型
     */
    public interface MapType {
        int NORMAL = 0;
        int SATELLITE = 1;
    }

    public interface MapStatus2 {
        int STATUS_1 = 1;
        int STATUS_2 = 2;
        int STATUS_3 = 3;
        int STATUS_UNKNOWN = -1;
    }
}
