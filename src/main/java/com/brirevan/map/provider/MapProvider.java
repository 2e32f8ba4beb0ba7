package com.brirevan.map.provider;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.brirevan.map.location.BaiduLocationService;
import com.brirevan.map.baidu.map.BaiduOverlayClient;
import com.brirevan.map.provider.search.BaiduSearcher;
import com.brirevan.map.baidu.util.BaiduMapUtil;
import com.brirevan.map.basemap.BaseMapProvider;
import com.brirevan.map.basemap.BaseMapUtil;
import com.brirevan.map.basemap.location.BaseLocationClient;
import com.brirevan.map.basemap.overlay.BaseOverlayClient;
import com.brirevan.map.basemap.search.BaseSearchClient;

/**
 * 百度地图提供者的实现类，所有有关百度地图的功能都由此类提供
 */

public class MapProvider extends BaseMapProvider {


    /**
     * This is static, so the most recent init call sets it for every provider.
     */
    public static boolean ISDEBUG = false;
    private Context context;
    private BaiduMapUtil mapUtil;
    private BaiduLocationService locationClient;
    private BaiduSearcher searchClient;
    private BaiduOverlayClient overlayClient;

    public MapProvider(Context context) {
        // Only the application context is kept, so a provider never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public BaseMapUtil getMapUtil() {
        // Each client is created on first request and then reused. These getters are not
        // synchronized.
        if (mapUtil == null) {
            mapUtil = new BaiduMapUtil();
        }
        return mapUtil;
    }

    @Override
    public BaseSearchClient getSearchClient() {
        if (searchClient == null) {
            searchClient = new BaiduSearcher();
        }
        return searchClient;
    }

    @Override
    public BaseOverlayClient getOverlayClient() {
        if (overlayClient == null) {
            overlayClient = new BaiduOverlayClient();
        }
        return overlayClient;
    }

    @Override
    public BaseLocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new BaiduLocationService(context);
        }

        return locationClient;
    }

    @Override
    public void init(boolean isDebug) {
        SDKInitializer.initialize(context);
        MapProvider.ISDEBUG = isDebug;
    }

    @Override
    public boolean isReady() {
        // This always reports ready, whether or not init has run.
        return true;
    }

    @Override
    public void destroy() {
        // Only clients that were actually created are released, and mapUtil is never released. The
        // fields keep their instances afterwards, so later getters return the destroyed objects.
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
