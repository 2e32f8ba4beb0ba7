package com.brirevan.map.basemap.location;

/**
 * 定位SDK接口，与地图提供者无关。结果通过注册的监听回调。
 */
public interface LocationService {

    LocationService registerLocationListener(LocationListeners.LocationListener listener);

    LocationService setLocationOption(LocationOption option);

    void startLocation();

    void stopLocation();

    MapLocation getLastKnownLocation();

    void unRegisterLocationListener();

    void destory();
}
