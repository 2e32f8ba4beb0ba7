/*
 * Collects line settings for BaseMapController.addPolyline through setters that return this. The
 * fields are public and start null, so unset options stay distinguishable. The line style can be
 * given as a colour, a resource id, asset strings or a View.
 */
package com.brirevan.map.basemap.overlay;

import android.view.View;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

public class PolylineOptions {

    public Integer color;

    public Float width;

    public Boolean dottedLine;

    public List<GeoPoint> points;

    public Integer resourceId;

    public List<String> assetResourceStrList;

    public List<Integer> integerList;

    public String assetResourceStr;

    public View lineView;

    public Float zIndex;
    /**
     * color, width, dottedLine and resourceId take primitives that are boxed on assignment, so
     * once set they cannot be reset to null through their setters; zIndex takes a Float and can
     * be.
     */
    public PolylineOptions setColor(int integer) {
        this.color = integer;
        return this;
    }

    public PolylineOptions setWidth(float width) {
        this.width = width;
        return this;
    }


    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }


    /**
     * The list is kept by reference, so later changes to it show through points.
     */
    public PolylineOptions setPoints(List<GeoPoint> points) {
        this.points = points;
        return this;
    }


    public PolylineOptions setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }


    public PolylineOptions setIntegerList(List<Integer> integerList) {
        this.integerList = integerList;
        return this;
    }

    public PolylineOptions setAssetResourceStrList(List<String> assetResourceStrList) {
        this.assetResourceStrList = assetResourceStrList;
        return this;
    }

    public PolylineOptions setAssetResourceStr(String assetResourceStr) {
        this.assetResourceStr = assetResourceStr;
        return this;
    }

    public PolylineOptions setLineView(View lineView) {
        this.lineView = lineView;
        return this;
    }


    public PolylineOptions setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    public String toString() {
        // Prints points under the key mapLatLngList and quotes only assetResourceStr, so a null
        // assetResourceStr prints as the quoted text "null".
        return "{\"PolylineOptions\":{\"color\":"+color+",\"width\":"+width+",\"dottedLine\":"+dottedLine+",\"mapLatLngList\":"+points+",\"resourceId\":"+resourceId+",\"integerList\":"+integerList+",\"assetResourceStrList\":"+assetResourceStrList+",\"lineView\":"+lineView+",\"zIndex\":"+zIndex+",\"assetResourceStr\":\""+assetResourceStr+"\"}}";
    }

}
