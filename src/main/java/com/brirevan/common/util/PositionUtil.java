package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.common.map.GlobalMapManager;
import com.brirevan.map.basemap.location.MapLocation;

/**
 * 手机当前位置（定位服务最近一次的结果）的各级地址，没有定位结果时为空串
 */
public class PositionUtil {

    private static GlobalMapManager mapManager;

    public static String getCurrentMobileProvince(Context context) {
        MapLocation location = lastLocation(context);
        return location == null ? "" : nonNull(location.getProvince());
    }

    public static String getCurrentMobileCity(Context context) {
        MapLocation location = lastLocation(context);
        return location == null ? "" : nonNull(location.getCity());
    }

    public static String getCurrentMobileDistrict(Context context) {
        MapLocation location = lastLocation(context);
        return location == null ? "" : nonNull(location.getDistrict());
    }

    public static String getCurrentMobileStreet(Context context) {
        MapLocation location = lastLocation(context);
        return location == null ? "" : nonNull(location.getStreet());
    }

    public static String getCurrentMobileStreetNumber(Context context) {
        MapLocation location = lastLocation(context);
        return location == null ? "" : nonNull(location.getStreetNum());
    }

    public static String getCurrentMobilePoiName(Context context) {
        MapLocation location = lastLocation(context);
        return location == null ? "" : nonNull(location.getPoiName());
    }

    private static synchronized MapLocation lastLocation(Context context) {
        if (context == null) {
            return null;
        }
        if (mapManager == null) {
            mapManager = new GlobalMapManager(context);
        }
        return mapManager.getLocationClient().getLastKnownLocation();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
