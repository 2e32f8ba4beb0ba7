package com.brirevan.map.basemap;

import android.graphics.Point;

/**
 * Description : 地图界面设置（手势、控件、模式），与地图提供者无关
 */
public abstract class MapUISettings {

    public abstract void setIndoorEnable(boolean isEnabled);
    public abstract float getMaxZoomLevel();
    public abstract float getMinZoomLevel();
    public abstract float getZoomLevel();
    public abstract float getOverlook();
    public abstract void setAllGesturesEnabled(boolean gesturesEnabled);
    public abstract void setZoomGesturesEnabled(boolean zoomEnabled);
    public abstract void setRotateGesturesEnabled(boolean rotateEnabled);
    public abstract void setScrollGesturesEnabled(boolean scrollEnabled);
    public abstract void setOverlookingGesturesEnabled(boolean overlookEnabled);
    public abstract void setCompassEnabled(boolean compassEnabled);
    public abstract void setScaleControlVisible(boolean isVisible);
    public abstract void setZoomControlsVisible(boolean zoomControlsVisible);
    public abstract void setMapMode(int mapMode);
    public abstract void setMapCenter(Point newCenter);
    public abstract void setMapType(int mapType);
    public abstract void setBuildingsEnabled(boolean open);
}
