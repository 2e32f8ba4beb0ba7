package com.brirevan.map.basemap.overlay;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * Description : 地图上的折线，与地图提供者无关
 */
public abstract class Polyline {

    public abstract List<GeoPoint> getPoints();
    public abstract void remove();
    public abstract void setColor(int resId);
    public abstract float getZIndex();
    public abstract void setZIndex(float zIndex);
    public abstract List<BitmapDescriptor> addIcons(List<BitmapDescriptor> list, int pace);
}
