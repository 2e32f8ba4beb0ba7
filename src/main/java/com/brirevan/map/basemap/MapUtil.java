package com.brirevan.map.basemap;

/**
 * Description :地图中的计算逻辑相关的计算
 */

public abstract class MapUtil {

    /**
     * 返回距离
     * @param geoPoint      点坐标
     * @param geoPoint2     点坐标
     * @return              计算返回点与点之间的距离
     */
    public abstract double distanceBetween(GeoPoint geoPoint, GeoPoint geoPoint2);
}
