/*
 * Wraps another OverlayClient and passes map lifecycle, camera, overlay, listener and style calls
 * through to it. A null delegate is rejected in the constructor. Some calls add behaviour on top
 * of forwarding. init logs and absorbs any exception. onPause and onResume switch the custom map
 * style off and on around the delegate's own lifecycle calls, and setMapMode does the same around
 * a mode change. Each listener setter returns this wrapper rather than the delegate, so chained
 * setup stays on the wrapper.
 */
package com.brirevan.common.map;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brirevan.log.LogUtil;
import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * @description: 代理类+适配器设计模式。
 */
public class AgentOverlayClient implements com.brirevan.map.basemap.overlay.OverlayClient {
    /**
     * Log tag used when init catches a failure.
     */
    public static final String TAG = "AgentOverlayClient";

    /**
     * Non-null for the life of the wrapper because the constructor rejects null; every method
     * below reads it without checking.
     */
    private com.brirevan.map.basemap.overlay.OverlayClient overlayClient;

    public AgentOverlayClient(com.brirevan.map.basemap.overlay.OverlayClient overlayClient) {
        if (overlayClient == null) {
            throw new IllegalArgumentException("overlayClient is null");
        }
        this.overlayClient = overlayClient;
    }

    /**
     * init is the only method here that catches anything: an Exception from the delegate is logged
     * under TAG and not rethrown, so a failed init returns normally. Every other forwarded call
     * lets its exceptions propagate to the caller.
     */
    @Override
    public void init(Activity context, ViewGroup viewGroup) {
        try {
            overlayClient.init(context, viewGroup);
        } catch (Exception e) {
            LogUtil.e(TAG, "init: map error", e);
        }
    }

    @Override
    public void setCreateBundle(Bundle bundle) {
        overlayClient.setCreateBundle(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        overlayClient.onSaveInstanceState(bundle);
    }

    /**
     * The custom style is disabled before the delegate pauses, and onResume re-enables it only
     * after the delegate resumes, so the style is off for the whole paused span. Because onResume
     * passes true unconditionally, a false set earlier through setMapCustomEnable is overwritten
     * by a pause and resume cycle.
     */
    @Override
    public void onPause() {
        overlayClient.setMapCustomEnable(false);
        overlayClient.onPause();
    }

    @Override
    public void onResume() {
        overlayClient.onResume();
        overlayClient.setMapCustomEnable(true);
    }

    @Override
    public void onDestroy() {
        overlayClient.onDestroy();
    }

    @Override
    public void releaseMap() {
        overlayClient.releaseMap();
    }

    /**
     * The marker, circle and polyline objects come straight from the delegate and are returned
     * without wrapping.
     */
    @Override
    public com.brirevan.map.basemap.overlay.Marker addMarker(com.brirevan.map.basemap.overlay.MarkerOptions options) {
        return overlayClient.addMarker(options);
    }

    @Override
    public com.brirevan.map.basemap.overlay.Circle2 addCircle(com.brirevan.map.basemap.overlay.CircleOptions options) {
        return overlayClient.addCircle(options);
    }

    @Override
    public com.brirevan.map.basemap.overlay.Polyline addPolyline(com.brirevan.map.basemap.overlay.PolylineOptions options) {
        return overlayClient.addPolyline(options);
    }

    @Override
    public com.brirevan.map.basemap.camera.BaseMapCamera getMapStatus() {
        return overlayClient.getMapStatus();
    }

    @Override
    public void updateMapStatus(com.brirevan.map.basemap.camera.MapStatusUpdate update) {
        overlayClient.updateMapStatus(update);

    }

    @Override
    public void animateMapStatus(com.brirevan.map.basemap.camera.MapStatusUpdate update) {
        overlayClient.animateMapStatus(update);
    }

    @Override
    public void animateMapStatus(com.brirevan.map.basemap.camera.MapStatusUpdate update, int durationMs) {
        overlayClient.animateMapStatus(update, durationMs);
    }

    /**
     * The delegate's return value is discarded and this is returned, so code like
     * setOnMapLoadedListener(a).setOnMapClickListener(b) keeps calling through the wrapper. The
     * other listener setters below follow the same pattern.
     */
    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMapLoadedListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapLoadedListener listener) {
        overlayClient.setOnMapLoadedListener(listener);
        return this;
    }

    @Override
    public void unRegisterMapLoadedListener() {
        overlayClient.unRegisterMapLoadedListener();
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMapStatusChangeListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapStatusChangeListener listener) {
        overlayClient.setOnMapStatusChangeListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMapClickListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapClickListener listener) {
        overlayClient.setOnMapClickListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMapTouchListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapTouchListener listener) {
        overlayClient.setOnMapTouchListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMapLongClickListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapLongClickListener listener) {
        overlayClient.setOnMapLongClickListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMarkerClickListener(com.brirevan.map.basemap.overlay.MapListeners.OnMarkerClickListener listener) {
        overlayClient.setOnMarkerClickListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMarkerDragListener(com.brirevan.map.basemap.overlay.MapListeners.MarkerDragListener listener) {
        overlayClient.setOnMarkerDragListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setOnMapBaseIndoorMapListener(com.brirevan.map.basemap.overlay.MapListeners.OnBaseIndoorMapListener onMapBaseIndoorMapListener) {
        overlayClient.setOnMapBaseIndoorMapListener(onMapBaseIndoorMapListener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.SwitchFloorResult switchIndoorMapFloor(String floor, String indoor) {
        return overlayClient.switchIndoorMapFloor(floor, indoor);
    }

    @Override
    public void setCustomMapStylePath(String path) {
        overlayClient.setCustomMapStylePath(path);
    }

    /**
     * Plain pass-through. onPause, onResume and setMapMode also write this flag, so a value set
     * here can be replaced by those calls.
     */
    @Override
    public void setMapCustomEnable(boolean enable) {
        overlayClient.setMapCustomEnable(enable);
    }

    /**
     * Only the values 1 and 2 change the custom-style flag, and the order matters. For 2 the flag
     * is cleared before the delegate switches mode. For 1 it is set after the switch. Any other
     * value, for example 3, goes straight to the delegate and leaves the flag as it was.
     */
    @Override
    public void setMapMode(int mapMode) {
        // 模式 2 时先关闭自定义样式，模式 1 时切换后重新开启
        if (mapMode == 2) {
            overlayClient.setMapCustomEnable(false);
        }
        overlayClient.setMapMode(mapMode);
        if (mapMode == 1) {
            overlayClient.setMapCustomEnable(true);
        }
    }

    @Override
    public int getMapMode() {
        return overlayClient.getMapMode();
    }

    @Override
    public com.brirevan.map.basemap.MapUISettings getMapUISettings() {
        return overlayClient.getMapUISettings();
    }

    @Override
    public com.brirevan.map.basemap.MapProjection getMapProjection() {
        return overlayClient.getMapProjection();
    }

    @Override
    public void setMyLocationEnabled(boolean b) {
        overlayClient.setMyLocationEnabled(b);
    }

    @Override
    public void clear() {
        overlayClient.clear();
    }

    /**
     * The overloads of moveMapCamera pass the point list and integers through untouched; their
     * meaning is defined by the delegate.
     */
    @Override
    public void moveMapCamera(List<GeoPoint> points, int padding) {
        overlayClient.moveMapCamera(points, padding);
    }

    @Override
    public void moveMapCamera(List<GeoPoint> points, int arg1, int arg2, int arg3) {
        overlayClient.moveMapCamera(points, arg1, arg2, arg3);
    }

    @Override
    public void moveMapCamera(List<GeoPoint> points, int arg1, int arg2, int arg3, int arg4, int arg5) {
        overlayClient.moveMapCamera(points, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * No result is returned here; the delegate reports the snapshot through snapshotListener.
     */
    @Override
    public void snapshotMapView(Rect rect, com.brirevan.map.basemap.overlay.MapListeners.SnapshotListener snapshotListener) {
        overlayClient.snapshotMapView(rect, snapshotListener);
    }

    @Override
    public void setMapViewType(int mapViewType) {
        overlayClient.setMapViewType(mapViewType);
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setMapRenderValidDataListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapRenderValidDataListener onMapRenderValidDataListener) {
        overlayClient.setMapRenderValidDataListener(onMapRenderValidDataListener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.overlay.OverlayClient setMapRenderFinishListener(com.brirevan.map.basemap.overlay.MapListeners.OnMapRenderFinishListener onMapRenderFinishListener) {
        overlayClient.setMapRenderFinishListener(onMapRenderFinishListener);
        return this;
    }

}
