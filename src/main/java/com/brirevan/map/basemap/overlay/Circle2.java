/*
 * Abstract handle for one circle, as returned by BaseMapController.addCircle, exposing the centre,
 * radius, stroke, fill, visibility and z-index, plus removal.
 */
package com.brirevan.map.basemap.overlay;

import com.brirevan.map.basemap.GeoPoint;

/**
 * 此类代表地图上的一个圆
 *
 */
public abstract class Circle2 {


    public abstract GeoPoint getCenter();

    /**
     * 设置圆心坐标
     *
     */
    public abstract void setCenter(GeoPoint center);


    public abstract double getRadius();

    public abstract void setRadius(double radius);

    /**
     * setStroke takes a BaseMapStroke with an int width, while getStrokeWidth and setStrokeWidth
     * read and set the width as a float.
     */
    public abstract void setStroke(BaseMapStroke stroke);

    public abstract float getStrokeWidth();

    public abstract void setStrokeWidth(float width);
    /**
     * 设置圆的填充颜色
     *
     */
    public abstract void setFillColor(int color);


    public abstract String getId();

    public abstract void remove();

    public abstract int getStrokeColor();

    public abstract int getFillColor();

    public abstract float getZIndex();

    /**
     * true：显示圆
     * false：不显示圆
     */
    public abstract boolean isVisible();

    public abstract void setVisible(boolean visible);
}
