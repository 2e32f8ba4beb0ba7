package com.brirevan.map.basemap;

import android.graphics.Point;

/**
 * Description :  地图基本属性设置接口
 */
public abstract class BaseMapSettings {

    /**
     * 设置地图类型
     * @param type 地图类型
     */
    public abstract void setMapType(int type);

    /**
     * 设置开启或关闭交通地图
     * @param enabled   实时路况图开关
     */
    public abstract void setTrafficEnabled(boolean enabled);

    /**
     * 是否显示百度城市热力图
     * @param enabled  城市热力图开关
     */
    public abstract void setBaiduHeatMapEnabled(boolean enabled);

    /**
     * 是否显示自己位置图标
     * @param enabled 　定位图标显示
     */
    public abstract void setMyLocationEnabled(boolean enabled);

    /**
     * 设置地图中心点位置
     * @param point   中点坐标
     */
    public abstract void setMapCenter(Point point);

    /**
     * 获取地图当前的旋转角度
     * @return    地图当前的旋转角度
     */
    public abstract float getRotate();

    /**
     * 获取地图当前的俯视角度
     * @return    地图当前的俯视角度
     */
    public abstract float getOverlook();

    /**
     * 设置地图俯视手势是否可用
     * @param enabled   手势开关
     */
    public abstract void setOverlookGesturesEnabled(boolean enabled);

    /**
     * 设置定位模式
     * @param mode 定位模式
     */
    public abstract void setMapMode(int mode);

    /**
     * 获取最大地图等级
     * @return 最大地图等级
     */
    public abstract float getMaxZoomLevel();

    /**
     * 获取最小地图等级
     * @return 最小地图等级
     */
    public abstract float getMinZoomLevel();

    /**
     * 设置地图手势是否可用
     * @param  option   手势开关
     */
    public abstract void setAllGesturesEnabled(boolean option);

    /**
     * 设置指南针静止状态下是否在地图中显示
     * @param enabled  指南针开关
     */
    public abstract void setCompassEnabled(boolean enabled);

    /**
     * 设置是否支持室内图
     * @param enabled  室内图开关
     */
    public abstract void setIndoorEnable(boolean enabled);

    /**
     * 设置地图旋转手势是否可用
     * @param enabled  旋转手势开关
     */
    public abstract void setRotateGesturesEnabled(boolean enabled);

    /**
     * 设置地图移动手势是否可用
     * @param enabled  移动手势开关
     */
    public abstract void setScrollGesturesEnabled(boolean enabled);

    /**
     * 设置地图缩放手势是否可用
     * @param enabled  缩放手势开关
     */
    public abstract void setZoomGesturesEnabled(boolean enabled);

}
