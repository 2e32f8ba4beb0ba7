/*
 * Groups int constants shared across the map code; values repeat between groups, so ONLINE,
 * MODE_ONE and TYPE_ONE all equal 1 and cannot be told apart by value.
 */
package com.brirevan.map.basemap;

/**
 * Description :  地图相关常量
 */
public class MapConstants {
    public static final int UNKNOWN = -1;

    public static final int OFFLINE = 0;

    public static final int ONLINE = 1;

    public static final int HYBRID = 2;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;
}
