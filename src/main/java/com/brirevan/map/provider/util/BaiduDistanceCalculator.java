/*
 * Implements MapUtil's distance measure by converting both points to Baidu LatLng and delegating
 * to the SDK's DistanceUtil.
 */
package com.brirevan.map.provider.util;

import com.baidu.mapapi.utils.DistanceUtil;
import com.brirevan.map.basemap.MapUtil;
import com.brirevan.map.basemap.GeoPoint;

/**
 * 百度地面两点间计算工具类
 */
public class BaiduDistanceCalculator extends MapUtil {

  @Override
  public double distanceBetween(GeoPoint geoPoint, GeoPoint geoPoint1) {
    return DistanceUtil.getDistance(CoordinateConverter.toLatLng(geoPoint),
        CoordinateConverter.toLatLng(geoPoint1));
  }
}
