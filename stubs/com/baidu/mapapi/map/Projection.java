// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Web-Mercator projection of the map's current status onto its view: the target is the view's
 * centre, zoom level z gives 256 * 2^z pixels round the world.
 */
public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 256d * Math.pow(2, map.status.zoom);
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double size = worldSize();
        double dx = (latLng.longitude - map.status.target.longitude) / 360d * size;
        double dy = (mercY(latLng.latitude) - mercY(map.status.target.latitude)) * size;
        return new Point((int) Math.round(map.width / 2d + dx), (int) Math.round(map.height / 2d + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double size = worldSize();
        double lng = map.status.target.longitude + (point.x - map.width / 2d) / size * 360d;
        double y = mercY(map.status.target.latitude) + (point.y - map.height / 2d) / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }
}
