/*
 * Applies the app's MapUISettings calls to a Baidu map. Gesture, compass, indoor, zoom and
 * building settings go to the BaiduMap, while the scale bar, zoom buttons and logo go to the
 * MapView. Most methods skip their work when the object they use is null, but setIndoorEnable and
 * getOverlook dereference baiduMap directly. Several overrides act differently from their names:
 * setMapCenter positions the zoom buttons, setMapType places the logo, and setMapMode only logs.
 */
package com.brirevan.map.baidu.map;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.brirevan.map.basemap.MapUISettings;
import com.brirevan.map.util.MapLog;

/**
 * 百度地图的缩放、手势、控件等设置
 */
public class BaiduUiSettings extends MapUISettings {
    /**
     * Tag used for the log line in setMapMode.
     */
    public static final String TAG = "Germany";

    /**
     * Either field may be null; each method checks only the one it uses.
     */
    private BaiduMap baiduMap;
    private MapView mapView;

    public BaiduUiSettings(BaiduMap baiduMap, MapView mapView) {
        this.baiduMap = baiduMap;
        this.mapView = mapView;
    }

    @Override
    public void setIndoorEnable(boolean isEnabled) {
        // Unlike the other methods, this one has no null check, so a null baiduMap throws a
        // NullPointerException here.
        baiduMap.setIndoorEnable(isEnabled);
    }

    @Override
    public float getMaxZoomLevel() {
        if (baiduMap != null) {
            return baiduMap.getMaxZoomLevel();
        }
        // -1 is returned as a sentinel when no map exists; it is not a real zoom level.
        return -1;
    }

    @Override
    public float getMinZoomLevel() {
        if (baiduMap != null) {
            return baiduMap.getMinZoomLevel();
        }
        return -1;
    }

    @Override
    public float getZoomLevel() {
        if (baiduMap != null) {
            // Reads the zoom from the map's current status.
            return baiduMap.getMapStatus().zoom;
        }
        return -1;
    }

    @Override
    public float getOverlook() {
        // The current overlook (tilt) angle of the map status.
        return baiduMap.getMapStatus().overlook;
    }

    @Override
    public void setAllGesturesEnabled(boolean gesturesEnabled) {
        // Toggles the rotate, scroll, zoom and overlook gestures but leaves the compass alone;
        // each setter checks for null itself, so this call does nothing without a map.
        setRotateGesturesEnabled(gesturesEnabled);
        setScrollGesturesEnabled(gesturesEnabled);
        setZoomGesturesEnabled(gesturesEnabled);
        setOverlookingGesturesEnabled(gesturesEnabled);
    }

    @Override
    public void setZoomGesturesEnabled(boolean zoomEnabled) {
        if (baiduMap != null) {
            baiduMap.getUiSettings().setZoomGesturesEnabled(zoomEnabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotateEnabled) {
        if (baiduMap != null) {
            baiduMap.getUiSettings().setRotateGesturesEnabled(rotateEnabled);
        }
    }

    @Override
    public void setScrollGesturesEnabled(boolean scrollEnabled) {
        if (baiduMap != null) {
            baiduMap.getUiSettings().setScrollGesturesEnabled(scrollEnabled);
        }
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean overlookEnabled) {
        if (baiduMap != null) {
            baiduMap.getUiSettings().setOverlookingGesturesEnabled(overlookEnabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean compassEnabled) {
        if (baiduMap != null) {
            baiduMap.getUiSettings().setCompassEnabled(compassEnabled);
        }
    }

    /**
     * @param isVisible 用于设置比例尺控件是否可见
     */
    @Override
    public void setScaleControlVisible(boolean isVisible) {
        if (mapView != null) {
            mapView.showScaleControl(isVisible);
        }
    }


    /**
     * 显示缩放按钮
     *
     * @param zoomControlsVisible 缩放按钮是否可见
     */
    @Override
    public void setZoomControlsVisible(boolean zoomControlsVisible) {
        if (mapView != null) {
            mapView.showZoomControls(zoomControlsVisible);
        }
    }

    /**
     * 百度地图不支持此设置，只记录日志
     *
     * @param mapMode
     */
    @Override
    public void setMapMode(int mapMode) {
        // The mapMode argument is ignored; only an info line is written, and it appears only while
        // MapLog.enabled is true.
        MapLog.i(TAG, "no setZoomPosition function");
    }

    /**
     * 设置缩放按钮的位置
     */
    @Override
    public void setMapCenter(Point newCenter) {
        if (mapView != null) {
            // The point is passed as the zoom buttons' position; the map's centre is not changed.
            mapView.setZoomControlsPosition(newCenter);
        }
    }

    /**
     * 确定logo的位置
     */
    @Override
    public void setMapType(int mapType) {
        if (mapView != null) {
            // 0 puts the logo at bottom left, 1 at bottom centre and 2 at bottom right. Any other
            // value, for example 3, throws an IllegalStateException, but only when mapView is
            // non-null; otherwise it is silently ignored.
            if (0 == mapType) {
                mapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
            } else if (1 == mapType) {
                mapView.setLogoPosition(LogoPosition.logoPostionCenterBottom);
            } else if (2 == mapType) {
                mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
            } else {
                throw new IllegalStateException("cannot set this position， position is "
                        + mapType);
            }
        }
    }

    /**
     * 设置建筑物图层是否开启
     *
     * @param open true开启，false关闭
     */
    @Override
    public void setBuildingsEnabled(boolean open) {
        if (baiduMap != null) {
            baiduMap.setBuildingsEnabled(open);
        }
    }
}
