/*
 * Collects marker settings for BaseMapController.addMarker through setters that return this, so
 * the calls can be chained. Every field is a public reference type that starts null, so unset
 * options can be told apart from 0 or false. The icon can be given as a resource id, a View or a
 * list of views.
 */
package com.brirevan.map.basemap.overlay;

import android.view.View;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

public class MarkerOptions {

    public GeoPoint position;
    public Integer iconRes;
    public View iconView;
    public Float anchorX;
    public Float anchorY;
    public List<View> iconList;
    public Float scaleX;
    public Float scaleY;
    public Integer yOffset;
    public Integer period;
    public String title;
    public Float zIndex;
    public Boolean visible;
    public Boolean draggable;
    public Boolean flat;

    public MarkerOptions setPosition(GeoPoint position) {
        this.position = position;
        return this;
    }

    public MarkerOptions setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public MarkerOptions setIconView(View iconView) {
        this.iconView = iconView;
        return this;
    }

    /**
     * The anchor is set as a pair, so both coordinates are replaced together even when one
     * argument is null.
     */
    public MarkerOptions setAnchor(Float anchorX, Float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOptions setScaleX(Float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public MarkerOptions setScaleY(Float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public MarkerOptions setYOffset(Integer yOffset) {
        this.yOffset = yOffset;
        return this;
    }


    public MarkerOptions setPeriod(Integer period) {
        this.period = period;
        return this;
    }

    public MarkerOptions setTitle(String title) {
        this.title = title;
        return this;
    }
    public MarkerOptions setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
    public MarkerOptions setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }
    public MarkerOptions setDraggable(Boolean draggable) {
        this.draggable = draggable;
        return this;
    }
    public MarkerOptions setFlat(Boolean flat) {
        this.flat = flat;
        return this;
    }
    /**
     * The list is kept by reference, not copied.
     */
    public MarkerOptions setIconList(List<View> iconList) {
        this.iconList = iconList;
        return this;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by concatenation. Numbers, booleans and nulls appear bare and only
        // title is quoted, so a null title prints as the quoted text "null". For example, title
        // "A" with nothing else set gives \"title\":\"A\" with every other value null.
        return "{\"MarkerOptions\":{\"position\":"+position+",\"iconRes\":"+iconRes+",\"iconView\":"+iconView+",\"anchorX\":"+anchorX+",\"anchorY\":"+anchorY+",\"scaleX\":"+scaleX+",\"scaleY\":"+scaleY+",\"yOffset\":"+yOffset+",\"period\":"+period+",\"title\":\""+title+"\",\"zIndex\":"+zIndex+",\"visible\":"+visible+",\"draggable\":"+draggable+",\"flat\":"+flat+",\"iconList\":"+iconList+"}}";
    }
}
