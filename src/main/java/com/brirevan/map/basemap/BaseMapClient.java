package com.brirevan.map.basemap;

import com.brirevan.map.basemap.location.LocationService;
import com.brirevan.map.basemap.overlay.OverlayClient;
import com.brirevan.map.basemap.search.SearchClient;

/**
 * Description :  地图的主入口类
 *
 */

public abstract class BaseMapClient {

    /**
     * 地图SDK是否已就绪
     * @return true 可以进行调用SDK  false 不可以进行调用SDK
     */
    public abstract boolean isReady();

    /**
     * 设置地图中的定位
     * @param enable true  进行定位  false 不开启定位
     */
    public abstract void setLocationEnabled(boolean enable);

    /**
     * 地图客户端销毁
     */
    public abstract void destroy();

    /**
     * 获取定位类SDK接口
     * @return 定位SDK接口对象
     */
    public abstract LocationService getLocationClient();

    /**
     * 获取当前地图中的数学计算
     * @return  BaseMapUtil对象
     */
    public abstract MapUtil getMapUtil();

    /**
     * 地图的覆盖物
     * @return 返回覆盖物对象
     */
    public abstract OverlayClient getOverlayClient();

    /**
     * 获取搜索SDK接口
     * @return SearchClient对象
     */
    public abstract SearchClient getSearchClient();
}
