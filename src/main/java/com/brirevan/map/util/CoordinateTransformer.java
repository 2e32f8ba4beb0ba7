/*
 * Converts a Baidu latitude/longitude pair to ordinary coordinates with a closed-form formula.
 */
package com.brirevan.map.util;

import com.brirevan.map.basemap.GeoPoint;

public class CoordinateTransformer {
    /**
     * 百度地理坐标转换为中国正常地理位置
     *
     * @param baiduLat 百度纬度
     * @param baiduLng 百度经度
     * @return 正常地理坐标类
     */
    public static GeoPoint transform(double baiduLat, double baiduLng) {
        double X_PI = 52.35987755982988;
        // Fixed offsets are subtracted, the result is turned into a radius z and an angle theta
        // with small sine and cosine corrections, and then converted back. For example, lat 0.006
        // and lng 0.0065 give x = y = 0, so z = 0 and the result is (0, 0).
        double x = baiduLng - 0.0065;
        double y = baiduLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lng = z * Math.cos(theta);    // 经度
        double gg_lat = z * Math.sin(theta);    // 纬度
        // GeoPoint takes latitude first, which matches the argument order of transform.
        return new GeoPoint(gg_lat, gg_lng);
    }
}
