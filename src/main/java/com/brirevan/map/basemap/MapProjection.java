package com.brirevan.map.basemap;

import android.graphics.Point;

/**
 * Description : 地图投影抽象接口
 */
public abstract class MapProjection {

    private int scaleLevel;

    /**
     * 地理坐标转换为屏幕坐标
     * @param  geoPoint 地理坐标
     * @return  返回屏幕坐标
     */
    public abstract Point toScreenLocation(GeoPoint geoPoint);

    /**
     * 屏幕坐标转换为地理坐标
     * @param point 屏幕坐标
     * @return  返回地理坐标
     */
    public abstract GeoPoint fromScreenLocation(Point point);
}
