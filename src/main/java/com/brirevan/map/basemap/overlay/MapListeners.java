/*
 * Holds the callback interfaces that BaseMapController and its overlays report through: map
 * status, load, render and valid-data events, clicks, long clicks and touches, indoor map changes,
 * marker clicks, drags and info-window clicks, and snapshots. The class has no state of its own
 * and only groups the interfaces.
 */
package com.brirevan.map.basemap.overlay;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.brirevan.map.basemap.BaseIndoorMapInfo;
import com.brirevan.map.basemap.GeoPoint;

import com.brirevan.map.basemap.camera.BaseMapCamera;

public class MapListeners {

    public interface OnMapStatusChangeListener {
        /**
         * The reason codes run from 1 to 4; no method in this interface takes one as a parameter,
         * so here they are only shared constants.
         */
        int REASON_API_ANIMATION = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_GESTURE = 3;
        int REASON_UNKNOWN = 4;

        void onMapStatusChange(BaseMapCamera mapStatus);

        void onMapStatusChangeFinish(BaseMapCamera mapStatus);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapRenderFinishListener {
        void onMapRenderFinished();
    }

    public interface OnMapRenderValidDataListener {
        /**
         * Reports whether the rendered data was valid, together with an error code and a material
         * name.
         */
        void onMapRenderValidData(boolean isValid, int errorCode, String materialName);
    }

    public interface OnMapClickListener {
        void onMapClick(GeoPoint point);
    }

    /**
     * 室内地图监听器
     *
     */
    public interface OnBaseIndoorMapListener {

        /**
         * 室内地图回调函数
         *
         * @param ready            是否进入室内地图
         * @param geoIndoorMapInfo 室内地图信息
         */
        void onIndoorBuildingActive(boolean ready, BaseIndoorMapInfo geoIndoorMapInfo);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(GeoPoint point);
    }

    /**
     * 标注拖动监听器
     *
     */
    public interface MarkerDragListener {

        /**
         * 拖拽开始
         *
         */
        void onMarkerDragStart(Marker marker);

        /**
         * 拖拽中
         */
        void onMarkerDrag(Marker marker);

        /**
         * 拖拽完成
         *
         */
        void onMarkerDragEnd(Marker marker);
    }

    /**
     * Like the drag and click callbacks, this receives a Marker rather than the BaseMapMarker that
     * addMarker returns.
     */
    public interface MarkerInfoWindowListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * 标注被点击监听器
     *
     */
    public interface OnMarkerClickListener {

        /**
         * 被点击的回调方法
         *
         * @param mark 被点击的 marker 对象
         * @return 是否已处理该点击事件
         */
        boolean onMarkerClick(Marker mark);
    }

    /**
     * 室内信息变化的监听器
     *
     */
    public interface OnIndoorMapInfoChangedListener {
        /**
         * 室内信息变化的监听器
         */
        void onIndoorMapInfoChanged(BaseIndoorMapInfo info);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotListener {
        /**
         * Receives the Bitmap produced by BaseMapController.snapshotMapView.
         */
        void onSnapshotReady(Bitmap snapshot);
    }
}
