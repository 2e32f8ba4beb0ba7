package com.brirevan.map.basemap.overlay;

import com.brirevan.map.basemap.GeoPoint;

/**
 * Every field is boxed and starts as null, so an option never set can be told apart from one set
 * to zero or false. Setters return this so calls can be chained.
 */
public class BaseMapCircleOptions {

    public GeoPoint center;

    public BaseMapStroke stroke;

    public Integer fillColor;

    public Double radius;

    public Boolean visible;

    public Float zIndex;

    public BaseMapCircleOptions setCenter(GeoPoint point) {
        this.center = point;
        return this;
    }
    public BaseMapCircleOptions setStroke(BaseMapStroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public BaseMapCircleOptions setFillColor(Integer fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public BaseMapCircleOptions setRadius(Double radius) {
        this.radius = radius;
        return this;
    }

    public BaseMapCircleOptions setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }

    public BaseMapCircleOptions setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
    @Override
    public String toString() {
        return "BaseMapCircleOptions{" +
                "center=" + center +
                ", stroke=" + stroke +
                ", fillColor=" + fillColor +
                ", radius=" + radius +
                ", visible=" + visible +
                ", zIndex=" + zIndex +
                '}';
    }
}
