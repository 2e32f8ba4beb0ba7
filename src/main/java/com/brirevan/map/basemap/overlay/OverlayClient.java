package com.brirevan.map.basemap.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.MapProjection;
import com.brirevan.map.basemap.MapUISettings;
import com.brirevan.map.basemap.SwitchFloorResult;
import com.brirevan.map.basemap.camera.BaseMapCamera;
import com.brirevan.map.basemap.camera.MapStatusUpdate;

import java.util.List;

/**
 * Description : 地图视图与覆盖物的接口，与地图提供者无关
 */
public interface OverlayClient {

    void init(Activity context, ViewGroup viewGroup);

    void setCreateBundle(Bundle bundle);

    void onSaveInstanceState(Bundle bundle);

    void onPause();

    void onResume();

    void onDestroy();

    void releaseMap();

    Marker addMarker(MarkerOptions options);

    Circle2 addCircle(CircleOptions options);

    Polyline addPolyline(PolylineOptions options);

    BaseMapCamera getMapStatus();

    void updateMapStatus(MapStatusUpdate update);

    void animateMapStatus(MapStatusUpdate update);

    void animateMapStatus(MapStatusUpdate update, int durationMs);

    OverlayClient setOnMapLoadedListener(MapListeners.OnMapLoadedListener listener);

    void unRegisterMapLoadedListener();

    OverlayClient setOnMapStatusChangeListener(MapListeners.OnMapStatusChangeListener listener);

    OverlayClient setOnMapClickListener(MapListeners.OnMapClickListener listener);

    OverlayClient setOnMapTouchListener(MapListeners.OnMapTouchListener listener);

    OverlayClient setOnMapLongClickListener(MapListeners.OnMapLongClickListener listener);

    OverlayClient setOnMarkerClickListener(MapListeners.OnMarkerClickListener listener);

    OverlayClient setOnMarkerDragListener(MapListeners.MarkerDragListener listener);

    OverlayClient setOnMapBaseIndoorMapListener(MapListeners.OnBaseIndoorMapListener onMapBaseIndoorMapListener);

    SwitchFloorResult switchIndoorMapFloor(String floor, String indoor);

    void setCustomMapStylePath(String path);

    void setMapCustomEnable(boolean enable);

    void setMapMode(int mapMode);

    int getMapMode();

    MapUISettings getMapUISettings();

    MapProjection getMapProjection();

    void setMyLocationEnabled(boolean enable);

    void clear();

    void moveMapCamera(List<GeoPoint> points, int durationMs);

    void moveMapCamera(List<GeoPoint> points, int width, int height, int durationMs);

    void moveMapCamera(List<GeoPoint> points, int left, int top, int right, int bottom, int durationMs);

    void snapshotMapView(Rect rect, MapListeners.SnapshotListener snapshotListener);

    void setMapViewType(int mapViewType);

    OverlayClient setMapRenderValidDataListener(MapListeners.OnMapRenderValidDataListener onMapRenderValidDataListener);

    OverlayClient setMapRenderFinishListener(MapListeners.OnMapRenderFinishListener onMapRenderFinishListener);

}
