/*
 * Adapts a Baidu map Circle to the Circle2 API by forwarding each accessor to the wrapped circle,
 * converting between GeoPoint and LatLng through CoordinateConverter for the center. When the
 * wrapped circle is null, setters do nothing and getters fall back to 0, false or null, so a
 * caller cannot tell an empty overlay from one whose real value is zero.
 */
package com.brirevan.map.provider.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Stroke;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.overlay.Circle2;
import com.brirevan.map.basemap.overlay.BaseMapStroke;
import com.brirevan.map.provider.util.CoordinateConverter;

/**
 * @describe 百度Circle转换的覆盖物
 */

public class BaiduCircleOverlay extends Circle2 {
    /**
     * Wrapped Baidu circle, set once by the constructor; it may be null, and every method below
     * checks for that before touching it.
     */
    private Circle circle;

    public BaiduCircleOverlay(Circle circle) {
        this.circle = circle;
    }

    /**
     * 得到圆心位置点
     */
    @Override
    public GeoPoint getCenter() {
        if(circle != null){
            return CoordinateConverter.toGeoPoint(circle.getCenter());
        }
        return null;
    }

    /**
     * 设置中心点
     */
    @Override
    public void setCenter(GeoPoint center) {
        if(circle != null){
            circle.setCenter(CoordinateConverter.toLatLng(center));
        }
    }

    /**
     * 得到圆内部填充颜色
     */
    @Override
    public int getFillColor() {
        if(circle != null){
            return circle.getFillColor();
        }
        return 0;
    }

    /**
     * 设置圆内部填充颜色
     */
    @Override
    public void setFillColor(int color) {
        if(circle != null){
            circle.setFillColor(color);
        }
    }

    /**
     * 得到圆半径
     */
    @Override
    public double getRadius() {
        if(circle != null){
            return circle.getRadius();
        }
        return 0;
    }

    /**
     * 设置圆半径
     */
    @Override
    public void setRadius(double radius) {
        if(circle != null){
            // The Baidu circle takes an integer radius, so the cast truncates toward zero: a
            // radius of 12.9 is stored as 12 and read back as 12.0.
            circle.setRadius((int)radius);
        }
    }

    /**
     * 设置边框描边
     */
    @Override
    public void setStroke(BaseMapStroke stroke) {
        // A null stroke leaves the current border unchanged rather than clearing it.
        if(stroke == null){
            return;
        }
        if(circle != null){
            circle.setStroke(new Stroke(stroke.strokeWidth,stroke.color));
        }

    }

    /**
     * 得到圆边线颜色
     */
    @Override
    public int getStrokeColor() {
        if(circle != null){
            Stroke stroke = circle.getStroke();
            if(stroke == null){
                return 0;
            }
            return stroke.color;
        }
        return 0;
    }

    /**
     * 获取线宽
     */
    @Override
    public void setStrokeWidth(float width) {
        if (circle != null) {
            Stroke stroke = circle.getStroke();
            // Rebuilds the stroke so that only the width changes and the current color is kept, or
            // color 0 if the circle has no stroke yet; the width is truncated, so 2.7 becomes 2.
            circle.setStroke(new Stroke((int) width, stroke != null ? stroke.color : 0));
        }
    }

    @Override
    public float getStrokeWidth() {
        if(circle != null){
            Stroke stroke = circle.getStroke();
            if(stroke == null){
                return 0;
            }
            return stroke.strokeWidth;
        }
        return 0;
    }

    @Override
    public float getZIndex() {
        if(circle != null){
            return circle.getZIndex();
        }
        return 0;
    }

    public void setZIndex(float zIndex) {
        if(circle != null){
            // The cast truncates, so a zIndex of 3.8 is stored as 3 and getZIndex later returns
            // 3.0.
            circle.setZIndex((int)zIndex);
        }
    }



    @Override
    public boolean isVisible() {
        if(circle != null){
            return circle.isVisible();
        }
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        if(circle != null){
            circle.setVisible(visible);
        }
    }

    @Override
    public void remove() {
        if(circle != null){
            circle.remove();
        }
    }

    @Override
    public String getId() {
        if(circle != null){
            // The id is the "id" string in the circle's extra-info bundle; a missing bundle or a
            // bundle without that key gives null.
            Bundle extraInfo = circle.getExtraInfo();
            if(extraInfo == null){
                return null;
            }
            return extraInfo.getString("id");
        }
        return null;
    }
}
