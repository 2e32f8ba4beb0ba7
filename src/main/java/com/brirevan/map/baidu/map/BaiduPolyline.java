/*
 * Wraps a Baidu SDK polyline in the app's Polyline type, converting its points to GeoPoints and
 * forwarding colour and z-index. The constructor casts a generic Overlay, so any other overlay
 * subtype throws a ClassCastException at construction. After remove(), every method is a no-op or
 * returns null or 0.
 */
package com.brirevan.map.baidu.map;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.brirevan.map.provider.util.CoordinateConverter;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.overlay.BitmapDescriptor;

import java.util.List;

/**
 * A class used to draw a line, the polyline class, which is composed of
 * a set of points, so as to draw a coloful line.
 *
 */
public class BaiduPolyline extends com.brirevan.map.basemap.overlay.Polyline {

    private Polyline polyline;

    public BaiduPolyline(Overlay overlay) {
        // A null overlay passes the cast and yields a wrapper whose methods all fall back.
        polyline = (Polyline) overlay;
    }

    @Override
    public List<GeoPoint> getPoints() {
        if (polyline != null) {
            return CoordinateConverter.toGeoPointList(polyline.getPoints());
        }
        return null;
    }


    @Override
    public void remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    @Override
    public void setColor(int resId) {
        if (polyline != null) {
            // The value is forwarded unchanged to the SDK's setColor, with no resource lookup.
            polyline.setColor(resId);
        }
    }

    @Override
    public float getZIndex() {
        if (polyline != null) {
            return polyline.getZIndex();
        }
        return 0;
    }

    @Override
    public void setZIndex(float zIndex) {
        if (polyline != null) {
            // Fractions are truncated, so 3.7f becomes 3.
            polyline.setZIndex((int) zIndex);
        }
    }

    @Override
    public List<BitmapDescriptor> addIcons(List<BitmapDescriptor> list, int pace) {
        return null;
    }
}
