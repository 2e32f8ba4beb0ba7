/*
 * Converts between screen pixels and GeoPoints through the wrapped BaiduMap's projection. Either
 * direction returns null when the map or its projection is null.
 */
package com.brirevan.map.baidu.map;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.brirevan.map.provider.util.CoordinateConverter;
import com.brirevan.map.basemap.MapProjection;
import com.brirevan.map.basemap.GeoPoint;

public class BaiduProjection extends MapProjection {

    private BaiduMap map;

    public BaiduProjection(BaiduMap map) {
        this.map = map;
    }

    @Override
    public GeoPoint fromScreenLocation(Point screenPoint) {
        if (map == null) {
            return null;
        }
        // The projection is fetched from the map on each call and is never held between calls.
        Projection projection = map.getProjection();
        if (projection == null) {
            return null;
        }
        return CoordinateConverter.toGeoPoint(projection.fromScreenLocation(screenPoint));
    }

    @Override
    public Point toScreenLocation(GeoPoint geoPoint) {
        if (map == null) {
            return null;
        }
        Projection projection = map.getProjection();
        if (projection == null) {
            return null;
        }
        // The GeoPoint is converted to the SDK's LatLng before projecting it to a screen point.
        return projection.toScreenLocation(CoordinateConverter.toLatLng(geoPoint));
    }
}
