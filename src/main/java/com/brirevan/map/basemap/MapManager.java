package com.brirevan.map.basemap;

import com.brirevan.map.basemap.location.LocationService;
import com.brirevan.map.basemap.overlay.OverlayClient;
import com.brirevan.map.basemap.search.SearchClient;

/**
 * Description : 地图提供者的入口，由具体地图（如百度）实现
 */
public abstract class MapManager {

    public abstract MapUtil getMapUtil();

    public abstract SearchClient getSearchClient();

    public abstract OverlayClient getOverlayClient();

    public abstract LocationService getLocationClient();

    /**
     * 初始化地图SDK
     * @param isDebug 是否调试模式
     */
    public abstract void init(boolean isDebug);

    public abstract boolean isReady();

    public abstract void destroy();

    /**
     * 设置调试模式，并以该模式初始化地图SDK
     */
    public void setDebugMode(boolean isDebug) {
        init(isDebug);
    }
}
