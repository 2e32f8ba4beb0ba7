package com.brirevan.map.basemap.overlay;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * Abstract handle for a line on the map, as returned by BaseMapController.addPolyline; its points
 * are read back as GeoPoint values, and its colour, width and textures can be changed or the line
 * removed.
 */
public abstract class BaseMapPolyline {

    /**
     * 设置需要绘制此线的颜色
     *
     */
    public abstract void setColor(int color);

    public abstract List<GeoPoint> getPoints();


    /**
     * 设置线的宽度
     *
     */
    public abstract void setWidth(float width);

    public abstract float getWidth();

    /**
     * 删除折线
     *
     */
    public abstract void remove();

    /**
     * 自定义多纹理图片数组
     *
     * @param customTextureList 自定义多纹理图片数组
     * @param texIndex          纹理索引
     */
    public abstract List<BitmapDescriptor> addIcons(List<BitmapDescriptor> customTextureList, int texIndex);



}
