/*
 * Wraps another LocationService and forwards every call to it unchanged, rejecting a null delegate
 * in the constructor so no later call can reach a null field. The two setters drop whatever the
 * delegate returns and return this wrapper instead, so a chain of set calls keeps going through
 * the wrapper.
 */
package com.brirevan.common.map;

import androidx.annotation.NonNull;

import com.brirevan.map.basemap.location.LocationService;

/**
 * @description: 代理类+适配器设计模式。
 */
public class AgentLocationClient implements LocationService {
    /**
     * Assigned only in the constructor and never null afterwards, since a null argument throws
     * there.
     */
    private LocationService locationClient;

    public AgentLocationClient(LocationService client) {
        if (client == null) {
            throw new IllegalArgumentException("locationClient is null");
        }
        locationClient = client;
    }

    @Override
    public void stopLocation() {
        locationClient.stopLocation();
    }

    @Override
    public void destory() {
        locationClient.destory();
    }

    @Override
    public com.brirevan.map.basemap.location.MapLocation getLastKnownLocation() {
        return locationClient.getLastKnownLocation();
    }

    @Override
    public LocationService setLocationOption(com.brirevan.map.basemap.location.LocationOption option) {
        locationClient.setLocationOption(option);
        return this;
    }

    @Override
    public LocationService registerLocationListener(@NonNull com.brirevan.map.basemap.location.LocationListeners.LocationListener listener) {
        locationClient.registerLocationListener(listener);
        return this;
    }

    @Override
    public void startLocation() {
        locationClient.startLocation();
    }

    @Override
    public void unRegisterLocationListener() {
        locationClient.unRegisterLocationListener();

    }
}
