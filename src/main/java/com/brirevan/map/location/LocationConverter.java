/*
 * Converts between the app's location types and the Baidu SDK's: convertLocation maps a BDLocation
 * onto a MapLocation, and buildLocationOption maps a LocationOption onto a LocationClientOption.
 * BaiduLocationService calls the first for each reported fix and for the last known location, and
 * the second whenever options are set. Both methods are static and keep no state; convertLocation
 * calls getNetworkSource to refine the type of network fixes.
 */
package com.brirevan.map.location;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.brirevan.map.basemap.location.MapLocation;
import com.brirevan.map.basemap.location.LocationOption;

import java.util.List;

/**
 * Description :  Baidu适配器
 */

public class LocationConverter {

    private static final String TAG = "Gabon";

    /* *********************location源类型  ******************* */
    // WiFi定位
    private static final String WIFI_TYPE = "wf";

    // 基站定位
    private static final String CELL_TYPE = "cl";

    // 经纬度定位或gps定位
    private static final String LATLNG_TYPE = "ll";

    /* **************坐标系类型******************************* */
    // 百度坐标系
    private static final String COORD_TYPE_BD09LL = "bd09ll";

    /**
     * 将百度sdk的定位对象转换为app端的定位实体
     *
     * @param bdLocation baidu定位对象
     * @return 返回app端的BaseLocation对象
     */
    public static MapLocation convertLocation(BDLocation bdLocation) {
        // A null fix returns null rather than an empty MapLocation, and callers pass that null on.
        if (bdLocation == null) {
            return null;
        }
        MapLocation baseLocation = new MapLocation();
        // 1.组装定位信息
        baseLocation.setAccuracy(bdLocation.getRadius());
        baseLocation.setAddress(bdLocation.getAddrStr());
        baseLocation.setAltitude(bdLocation.getAltitude());
        baseLocation.setCity(bdLocation.getCity());
        baseLocation.setCityCode(bdLocation.getCityCode());
        baseLocation.setCountry(bdLocation.getCountry());
        baseLocation.setDistrict(bdLocation.getDistrict());
        baseLocation.setLatitude(bdLocation.getLatitude());
        baseLocation.setLongitude(bdLocation.getLongitude());
        baseLocation.setProvince(bdLocation.getProvince());
        baseLocation.setStreet(bdLocation.getStreet());
        baseLocation.setStreetNum(bdLocation.getStreetNumber());
        baseLocation.setSatellites(bdLocation.getSatelliteNumber());
        baseLocation.setSpeed(bdLocation.getSpeed());

        // 取poi列表中的第一项名称赋值到poi中
        List<Poi> poiList = bdLocation.getPoiList();
        // Only the first POI's name is kept; a null or empty list leaves poiName unset.
        if (poiList != null && !poiList.isEmpty()) {
            Poi poi = poiList.get(0);
            baseLocation.setPoiName(poi.getName());
        }

        // 2.设置定位类型
        int locType = bdLocation.getLocType();
        // GPS fixes map to TYPE_GPS, network fixes are refined by getNetworkSource, and every
        // other code, cache and offline fixes included, becomes UNKOWN.
        switch (locType) {
            case BDLocation.TypeGpsLocation:
                baseLocation.setLocationType(MapLocation.TYPE_GPS);
                break;
            case BDLocation.TypeNetWorkLocation:
                baseLocation.setLocationType(getNetworkSource(bdLocation));
                break;
            case BDLocation.TypeCacheLocation:
            case BDLocation.TypeOffLineLocation:
                baseLocation.setLocationType(MapLocation.UNKOWN);
                break;
            default:
                baseLocation.setLocationType(MapLocation.UNKOWN);
                break;
        }

        // 3.设置定位状态
        if (locType == BDLocation.TypeGpsLocation
                || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeCacheLocation
                || locType == BDLocation.TypeOffLineLocation) {
            // 定位成功
            baseLocation.setLocationStatus(1);
        } else {
            // 定位失败
            baseLocation.setLocationStatus(0);
        }

        // Type and status are chosen independently: a cache fix ends with type UNKOWN and status
        // 1, while an unlisted code ends with type UNKOWN and status 0.
        return baseLocation;
    }

    /**
     * 获取网络定位来源
     *
     * @param bdLocation 百度SDK定位对象
     * @return 网络定位来源
     */
    private static int getNetworkSource(BDLocation bdLocation) {
        // Returns 0 for a null fix, an empty or null type string, or any string other than the
        // three known codes, so these cases all look the same to the caller.
        if (bdLocation == null) {
            return 0;
        }
        String networkLocationType = bdLocation.getNetworkLocationType();
        if (TextUtils.isEmpty(networkLocationType)) {
            return 0;
        }
        int source = 0;
        // The string switch compares by equals; e.g. "wf" gives TYPE_WIFI, "cl" gives TYPE_CELL,
        // and "ll" is reported as TYPE_GPS.
        switch (networkLocationType) {
            case WIFI_TYPE:
                source = MapLocation.TYPE_WIFI;
                break;
            case CELL_TYPE:
                source = MapLocation.TYPE_CELL;
                break;
            case LATLNG_TYPE:
                source = MapLocation.TYPE_GPS;
                break;
        }
        return source;
    }

    /**
     * app端配置转化为百度sdk的配置
     *
     * @param locationOption app端配置对象
     * @return  返回百度sdk的配置对象
     */
    public static LocationClientOption buildLocationOption(LocationOption locationOption) {
        LocationClientOption clientOption = new LocationClientOption();

        // A null option returns the SDK defaults untouched, without the bd09ll fallback applied
        // further down.
        if (locationOption == null) {
            return clientOption;
        }

        // 2．	定位模式：手机电量策略（Battery_Saving网络定位、Hight_Accuracy高精度、Device_Sensors仅GPS）
        Integer locationMode = locationOption.getLocationMode();
        // Each option is copied only when non-null, so a null field keeps the LocationClientOption
        // default, except the coordinate type, which falls back to bd09ll.
        if (locationMode != null) {
            // 0 selects Hight_Accuracy, 1 selects Battery_Saving, and any other value, e.g. 2 or
            // -1, selects Device_Sensors.
            switch (locationMode) {
                case 0:
                    clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    break;
                case 1:
                    clientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                    break;
                default:
                    clientOption.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                    break;
            }
        }

        // 3. 是否允许模拟GPS
        Boolean enableSimulateGps = locationOption.getEnableSimulateGps();
        if (enableSimulateGps != null) {
            clientOption.setEnableSimulateGps(enableSimulateGps);
        }

        // 4. 杀进程时是否停止定位
        Boolean killProcess = locationOption.getKillProcess();
        if (killProcess != null) {
            // The flag is inverted: killProcess true passes false to setIgnoreKillProcess, and
            // false passes true.
            clientOption.setIgnoreKillProcess(!killProcess);
        }

        // 5. 是否开启地址信息
        Boolean needAddress = locationOption.getNeedAddress();
        // One flag drives five SDK settings, so address, location description, POI list, device
        // direction and altitude are all on or all off together; convertLocation only fills
        // poiName when a POI list comes back.
        if (needAddress != null) {
            // 是否开启地址信息
            clientOption.setIsNeedAddress(needAddress);
            // 是否需要返回位置描述
            clientOption.setIsNeedLocationDescribe(needAddress);
            // 是否需要返回POI信息
            clientOption.setIsNeedLocationPoiList(needAddress);
            // 是否返回手机当前方向
            clientOption.setNeedDeviceDirect(needAddress);
            //是否需要海拔高度信息
            clientOption.setIsNeedAltitude(needAddress);
        }

        // 6. 设置定位超时时间，单位ms
        Integer timeout = locationOption.getTimeOut();
        if (timeout != null) {
            // The Integer is unboxed to the int the SDK takes, in milliseconds, and is passed on
            // without a range check.
            clientOption.setTimeOut(timeout);
        }

        // 7. 设置发起定位请求的间隔，单位ms
        Integer scanSpan = locationOption.getScanSpan();
        if (scanSpan != null) {
            // Unboxed and passed through unchanged as the request interval in milliseconds.
            clientOption.setScanSpan(scanSpan);
        }

        // 8. 设置是否使用gps
        Boolean openGps = locationOption.getOpenGps();
        if (openGps != null) {
            clientOption.setOpenGps(openGps);
        }

        // 坐标类型，默认百度坐标系
        String coordType = locationOption.getCoorType();
        // Any non-null string, even an empty one, is passed through; only null falls back to
        // bd09ll.
        if (coordType != null) {
            clientOption.setCoorType(coordType);
        } else {
            clientOption.setCoorType(COORD_TYPE_BD09LL);
        }

        // 9. 设置是否接收location发来的通知
        Boolean locationNotify = locationOption.getLocationNotify();
        if (locationNotify != null) {
            clientOption.setLocationNotify(locationNotify);
        }

        return clientOption;
    }
}
