package com.brirevan.map.basemap.overlay;

import android.view.View;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * Fields are boxed and start as null, so unset options stay distinguishable from zero or false.
 * iconRes, iconView and iconList are three separate ways to give an icon, and this class sets no
 * precedence among them.
 */
public class BaseMapMarkerOptions {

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

    public BaseMapMarkerOptions setPosition(GeoPoint position) {
        this.position = position;
        return this;
    }

    public BaseMapMarkerOptions setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public BaseMapMarkerOptions setIconView(View iconView) {
        this.iconView = iconView;
        return this;
    }

    /**
     * Sets both anchor coordinates at once; passing null for one clears just that one.
     */
    public BaseMapMarkerOptions setAnchor(Float anchorX, Float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public BaseMapMarkerOptions setScaleX(Float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public BaseMapMarkerOptions setScaleY(Float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public BaseMapMarkerOptions setYOffset(Integer yOffset) {
        this.yOffset = yOffset;
        return this;
    }


    public BaseMapMarkerOptions setPeriod(Integer period) {
        this.period = period;
        return this;
    }

    public BaseMapMarkerOptions setTitle(String title) {
        this.title = title;
        return this;
    }
    public BaseMapMarkerOptions setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
    public BaseMapMarkerOptions setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }
    public BaseMapMarkerOptions setDraggable(Boolean draggable) {
        this.draggable = draggable;
        return this;
    }
    public BaseMapMarkerOptions setFlat(Boolean flat) {
        this.flat = flat;
        return this;
    }
    /**
     * The list is held by reference, not copied.
     */
    public BaseMapMarkerOptions setIconList(List<View> iconList) {
        this.iconList = iconList;
        return this;
    }

    @Override
    public String toString() {
        // The output is shaped like JSON. Only title is wrapped in quotes, so a null title prints
        // as "null" inside quotes.
        return "{\"BaseMapMarkerOptions\":{\"position\":"+position+",\"iconRes\":"+iconRes+",\"iconView\":"+iconView+",\"anchorX\":"+anchorX+",\"anchorY\":"+anchorY+",\"scaleX\":"+scaleX+",\"scaleY\":"+scaleY+",\"yOffset\":"+yOffset+",\"period\":"+period+",\"title\":\""+title+"\",\"zIndex\":"+zIndex+",\"visible\":"+visible+",\"draggable\":"+draggable+",\"flat\":"+flat+",\"iconList\":"+iconList+"}}";
    }
}
