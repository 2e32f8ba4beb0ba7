// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapRenderValidDataListener { void onMapRenderValidData(boolean isValid, int errorCode, String errorMessage); }
    public interface OnMapRenderCallback { void onMapRenderFinished(); }
    public interface OnBaseIndoorMapListener { void onBaseIndoorMapMode(boolean on, MapBaseIndoorMapInfo info); }
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
        boolean onMapPoiClick(MapPoi poi);
    }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChangeStart(MapStatus status, int reason);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
        void onMarkerDragStart(Marker marker);
    }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    final List<Overlay> overlays = new ArrayList<>();
    MapStatus status = new MapStatus.Builder().build();
    int width;
    int height;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private boolean buildingsEnabled = true;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) { mapLoadedCallback = callback; }
    public void setOnMapRenderValidDataListener(OnMapRenderValidDataListener listener) { }
    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) { }
    public void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) { }
    public void setOnMapClickListener(OnMapClickListener listener) { }
    public void setOnMapLongClickListener(OnMapLongClickListener listener) { }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { statusChangeListener = listener; }
    public void setOnMapTouchListener(OnMapTouchListener listener) { }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        status = update.applyTo(status);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public MapBaseIndoorMapInfo.SwitchFloorError switchBaseIndoorMapFloor(String floor, String buildingId) {
        // No indoor map data is loaded here, so no building is focused.
        return MapBaseIndoorMapInfo.SwitchFloorError.FOCUSED_ID_ERROR;
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setIndoorEnable(boolean enabled) { indoorEnabled = enabled; }
    public void setBuildingsEnabled(boolean enabled) { buildingsEnabled = enabled; }
    public float getMaxZoomLevel() { return 21f; }
    public float getMinZoomLevel() { return 4f; }
    public UiSettings getUiSettings() { return uiSettings; }
    public Projection getProjection() { return projection; }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void snapshotScope(Rect rect, SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        int w = rect != null ? Math.max(1, rect.width()) : Math.max(1, width);
        int h = rect != null ? Math.max(1, rect.height()) : Math.max(1, height);
        callback.onSnapshotReady(Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565));
    }
}
