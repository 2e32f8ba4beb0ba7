/*
 * Copies latitude and longitude between the basemap GeoPoint and Baidu's LatLng, singly or as
 * lists, passing values unchanged with no coordinate-system shift.
 */
package com.brirevan.map.provider.util;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图的坐标点转换
 */
public class CoordinateConverter {

  /**
   * A null point maps to null, so callers can pass optional SDK locations straight through.
   */
  public static com.brirevan.map.basemap.GeoPoint toGeoPoint(LatLng point) {
    if (point == null) {
      return null;
    }
    com.brirevan.map.basemap.GeoPoint geoPoint = new com.brirevan.map.basemap.GeoPoint();
    geoPoint.latitude = point.latitude;
    geoPoint.longitude = point.longitude;
    return geoPoint;
  }

  public static LatLng toLatLng(com.brirevan.map.basemap.GeoPoint geoPoint) {
    if (geoPoint == null) {
      return null;
    }
    return new LatLng(geoPoint.latitude, geoPoint.longitude);
  }

  /**
   * A null list returns null, but every element must be non-null, since a null GeoPoint throws
   * NullPointerException when its latitude is read; order and size are kept, e.g. three points
   * yield three LatLngs in the same order.
   */
  public static List<LatLng> toLatLngList(List<com.brirevan.map.basemap.GeoPoint> geoPoints) {
    if (geoPoints == null) {
      return null;
    }
    List<LatLng> latLngs = new ArrayList<LatLng>();
    for (com.brirevan.map.basemap.GeoPoint geoPoint : geoPoints) {
      latLngs.add(new LatLng(geoPoint.latitude, geoPoint.longitude));
    }
    return latLngs;
  }

  /**
   * Same rules in the other direction: a null list gives null, each LatLng must be non-null, and a
   * new GeoPoint is built per element.
   */
  public static List<com.brirevan.map.basemap.GeoPoint> toGeoPointList(List<LatLng> latLngs) {
    if (latLngs == null) {
      return null;
    }
    List<com.brirevan.map.basemap.GeoPoint> geoPoints = new ArrayList<com.brirevan.map.basemap.GeoPoint>();
    for (LatLng latLng : latLngs) {
      com.brirevan.map.basemap.GeoPoint geoPoint = new com.brirevan.map.basemap.GeoPoint();
      geoPoint.latitude = latLng.latitude;
      geoPoint.longitude = latLng.longitude;
      geoPoints.add(geoPoint);
    }
    return geoPoints;
  }
}
