// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    LatLng center;
    Stroke stroke;
    int fillColor = 0xFF000000;
    int radius;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public CircleOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }
    public CircleOptions fillColor(int fillColor) { this.fillColor = fillColor; return this; }
    public CircleOptions radius(int radius) { this.radius = radius; return this; }
    public CircleOptions visible(boolean visible) { this.visible = visible; return this; }
    public CircleOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    @Override
    Overlay newOverlay() {
        if (center == null) {
            throw new IllegalArgumentException("when you add circle, you must set center");
        }
        Circle circle = new Circle();
        circle.center = center;
        circle.stroke = stroke;
        circle.fillColor = fillColor;
        circle.radius = radius;
        circle.visible = visible;
        circle.zIndex = zIndex;
        return circle;
    }
}
