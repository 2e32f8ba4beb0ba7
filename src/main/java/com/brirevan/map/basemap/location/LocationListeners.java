package com.brirevan.map.basemap.location;

/**
 * 定位回调
 */
public class LocationListeners {

    public interface LocationListener {
        /**
         * 定位结果
         * @param location 定位结果，定位失败时 isSuccess() 为 false
         */
        void onLocationChanged(MapLocation location);
    }
}
