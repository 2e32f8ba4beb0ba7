/*
 * Supplies the Baidu-backed map services for MapManager. init starts the Baidu SDK with the
 * application context and sets the static debug flag. The distance utility and the search, overlay
 * and location clients are each created on first request and cached, so later calls return the
 * same instance. destroy releases the search, overlay and location clients if they were created,
 * but it does not clear the fields.
 */
package com.brirevan.map.provider;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.brirevan.map.location.BaiduLocationService;
import com.brirevan.map.provider.baidu.BaiduMapDelegate;
import com.brirevan.map.provider.search.BaiduSearcher;
import com.brirevan.map.provider.util.BaiduDistanceCalculator;
import com.brirevan.map.basemap.MapManager;
import com.brirevan.map.basemap.MapUtil;
import com.brirevan.map.basemap.location.LocationService;
import com.brirevan.map.basemap.overlay.OverlayClient;
import com.brirevan.map.basemap.search.SearchClient;

/**
 * 百度地图提供者的实现类，所有有关百度地图的功能都由此类提供
 */

public class MapProvider extends MapManager {


    /**
     * Static, so it is shared by every instance; each init call overwrites it.
     */
    public static boolean ISDEBUG = false;
    private Context context;
    private BaiduDistanceCalculator mapUtil;
    private BaiduLocationService locationClient;
    private BaiduSearcher searchClient;
    private BaiduMapDelegate overlayClient;

    public MapProvider(Context context) {
        // Only the application context is kept, so the provider never holds a shorter-lived
        // context; a null context throws a NullPointerException here.
        this.context = context.getApplicationContext();
    }

    @Override
    public MapUtil getMapUtil() {
        // Created on the first call only; the distance utility is never released by destroy.
        if (mapUtil == null) {
            mapUtil = new BaiduDistanceCalculator();
        }
        return mapUtil;
    }

    @Override
    public SearchClient getSearchClient() {
        if (searchClient == null) {
            searchClient = new BaiduSearcher();
        }
        return searchClient;
    }

    @Override
    public OverlayClient getOverlayClient() {
        if (overlayClient == null) {
            overlayClient = new BaiduMapDelegate();
        }
        return overlayClient;
    }

    @Override
    public LocationService getLocationClient() {
        if (locationClient == null) {
            // The location service receives the stored application context.
            locationClient = new BaiduLocationService(context);
        }

        return locationClient;
    }

    @Override
    public void init(boolean isDebug) {
        // Starts the Baidu SDK with the stored application context, then records the debug flag.
        SDKInitializer.initialize(context);
        MapProvider.ISDEBUG = isDebug;
    }

    @Override
    public boolean isReady() {
        // Reports ready whether or not init has been called.
        return true;
    }

    @Override
    public void destroy() {
        // Only clients that were already created are released. The fields stay set, so a getter
        // called after destroy returns the released instance rather than a new one.
        if (locationClient != null) {

            locationClient.destory();

        }
        if (searchClient != null) {

            searchClient.destroy();
        }
        if (overlayClient != null) {
            overlayClient.onDestroy();
        }
    }
}
