/*
 * Collects circle settings for BaseMapController.addCircle through setters that return this, so
 * the calls can be chained.
 */
package com.brirevan.map.basemap.overlay;

import com.brirevan.map.basemap.GeoPoint;

public class CircleOptions {

    /**
     * Every field is a reference type that starts null, so a field whose setter is never called
     * stays null and can be told apart from 0 or false.
     */
    public GeoPoint center;

    public BaseMapStroke stroke;

    public Integer fillColor;

    public Double radius;

    public Boolean visible;

    public Float zIndex;

    public CircleOptions setCenter(GeoPoint point) {
        this.center = point;
        return this;
    }
    public CircleOptions setStroke(BaseMapStroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions setFillColor(Integer fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions setRadius(Double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
    /**
     * Prints each field with its value, null included.
     */
    @Override
    public String toString() {
        return "CircleOptions{" +
                "center=" + center +
                ", stroke=" + stroke +
                ", fillColor=" + fillColor +
                ", radius=" + radius +
                ", visible=" + visible +
                ", zIndex=" + zIndex +
                '}';
    }
}
