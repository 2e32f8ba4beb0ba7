/*
 * Adapts the Baidu LocationClient to the app's LocationService: the constructor builds the client,
 * setLocationOption converts options through LocationConverter, and startLocation and stopLocation
 * drive it. Each fix the client reports reaches the inner BDAbstractLocationListener, which
 * converts it and forwards it to the single listener held in locationListener. The Baidu-side
 * listener is registered only inside registerLocationListener, so a listener must be registered
 * before fixes can reach the app. destory unregisters, stops the client and clears the context.
 */
package com.brirevan.map.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brirevan.map.basemap.location.MapLocation;
import com.brirevan.map.basemap.location.LocationOption;
import com.brirevan.map.basemap.location.LocationListeners;
import com.brirevan.map.basemap.location.LocationService;
import com.brirevan.map.util.MapLog;

/**
 * Description :  地图库中定位的核心支持类
 */

public class BaiduLocationService implements LocationService {
    public static final String TAG = "Hawaii";

    private LocationClient bdLocationClient;
    private Context context;
    /**
     * Only one app listener is held; a second registerLocationListener call replaces the first.
     */
    private LocationListeners.LocationListener locationListener;

    /**
     * baidu 定位返回的对象
     */
    private BDAbstractLocationListener bdLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // convertLocation returns null for a null fix, so the app listener can receive null.
            if (locationListener != null) {
                locationListener.onLocationChanged(LocationConverter.convertLocation(bdLocation));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String info, int code) {
            // 不处理热点连接消息
        }
    };

    /**
     * 这里主要是调用百度的定位方式进行定位
     * @param context 上下文
     */
    public BaiduLocationService(Context context) {
        this.context = context;
        // The client is given the application context rather than the context passed in.
        bdLocationClient = new LocationClient(this.context.getApplicationContext());
    }

    /**
     * 注册百度定位监听
     * @param listener  定位回调
     * @return 当前对象
     */
    @Override
    public LocationService registerLocationListener(LocationListeners.LocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        this.locationListener = listener;

        if (bdLocationClient != null) {
            // Registering again hands the same forwarding listener object to the client, not a new
            // one.
            bdLocationClient.registerLocationListener(bdLocationListener);
        }

        return this;
    }

    /**
     * 设置百度定位参数
     * @param option 定位参数
     * @return 当前对象
     */
    @Override
    public LocationService setLocationOption(LocationOption option) {
        if (bdLocationClient != null) {
            // A null option yields an unconfigured LocationClientOption, as buildLocationOption
            // returns early.
            LocationClientOption clientOption = LocationConverter.buildLocationOption(option);
            bdLocationClient.setLocOption(clientOption);
        } else {
            MapLog.w(TAG, "setLocationOption,bdLocationClient is null !!!");
        }
        return this;
    }

    /**
     * 开启百度地图的定位
     */
    @Override
    public void startLocation() {
        if (bdLocationClient != null) {
            bdLocationClient.start();
        } else {
            MapLog.w(TAG, "startLocation,bdLocationClient is null !!!");
        }
    }

    /**
     * 请求停止定位
     */
    @Override
    public void stopLocation() {
        if (bdLocationClient != null) {
            bdLocationClient.stop();
        } else {
            MapLog.w(TAG, "stopLocation,bdLocationClient is null !!!");
        }
    }

    /**
     * Description:   获取上一次定位信息
     * @return 返回坐标点
     */
    @Override
    public MapLocation getLastKnownLocation() {
        if (bdLocationClient != null) {
            BDLocation bdLocation = bdLocationClient.getLastKnownLocation();
            // Converts the client's cached fix; a null from the client becomes null here too.
            return LocationConverter.convertLocation(bdLocation);
        } else {
            MapLog.w(TAG, "getLastKnownLocation,bdLocationClient is null !!!");
            return null;
        }
    }

    /**
     * 取消注册百度地图的回调
     */
    @Override
    public void unRegisterLocationListener() {
        if (bdLocationClient != null && bdLocationListener != null) {
            bdLocationClient.unRegisterLocationListener(bdLocationListener);
        } else {
            MapLog.w(TAG, "unRegisterLocationListener,bdLocationClient is " + bdLocationClient + "  bdLocationListener is "
                    + bdLocationListener);
        }
    }

    /**
     * 释放百度地图的占用
     */
    @Override
    public void destory() {
        if (bdLocationClient != null) {
            // Unregisters the forwarding listener and then stops the client; locationListener and
            // bdLocationClient stay set, and only the context is cleared.
            unRegisterLocationListener();
            bdLocationClient.stop();
        }

        this.context = null;
    }
}
