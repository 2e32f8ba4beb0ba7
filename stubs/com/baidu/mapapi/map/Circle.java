// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
    LatLng center;
    int fillColor;
    int radius;
    Stroke stroke;

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }
    public Stroke getStroke() { return stroke; }
    public void setStroke(Stroke stroke) { this.stroke = stroke; }
}
