// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    ArrayList<BitmapDescriptor> icons;
    float anchorX = 0.5f, anchorY = 1f;
    float scaleX = 1f, scaleY = 1f;
    int yOffset;
    int period = 20;
    String title;
    boolean draggable;
    boolean flat;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) { this.icons = icons; return this; }
    public MarkerOptions anchor(float x, float y) { this.anchorX = x; this.anchorY = y; return this; }
    public MarkerOptions scaleX(float scaleX) { this.scaleX = scaleX; return this; }
    public MarkerOptions scaleY(float scaleY) { this.scaleY = scaleY; return this; }
    public MarkerOptions yOffset(int yOffset) { this.yOffset = yOffset; return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions period(int period) { this.period = period; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }

    @Override
    Overlay newOverlay() {
        if (position == null || (icon == null && icons == null)) {
            throw new IllegalArgumentException("when you add marker, you must set the position and icon");
        }
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.icons = icons;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.scaleX = scaleX;
        marker.scaleY = scaleY;
        marker.yOffset = yOffset;
        marker.period = period;
        marker.title = title;
        marker.draggable = draggable;
        marker.flat = flat;
        marker.zIndex = zIndex;
        marker.visible = visible;
        return marker;
    }
}
