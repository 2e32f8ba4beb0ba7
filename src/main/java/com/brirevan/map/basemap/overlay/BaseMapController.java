package com.brirevan.map.basemap.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brirevan.map.basemap.BaseMapProjection;
import com.brirevan.map.basemap.BaseMapUiSettings;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.IndoorFloorSwitchResult;
import com.brirevan.map.basemap.camera.BaseMapCamera;
import com.brirevan.map.basemap.camera.BaseMapCameraUpdate;

import java.util.List;

/**
 * Listener setters return this controller so calls can be chained. setMyLocationEnabled and the
 * other plain setters return void.
 */
public interface BaseMapController {
    int getMapMode();

    void setMapMode(int mode);

     Circle2 addCircle(BaseMapCircleOptions circleOptions);

     void animateMapStatus(BaseMapCameraUpdate update);

     void animateMapStatus(BaseMapCameraUpdate update, int duration);

     void updateMapStatus(BaseMapCameraUpdate update);

    BaseMapMarker addMarker(BaseMapMarkerOptions markerOptions);

     BaseMapPolyline addPolyline(BaseMapPolylineOptions polylineOptions);

     void clear();

     void onResume();

     void onPause();

     void onSaveInstanceState(Bundle outState);

     void onDestroy();

     BaseMapCamera getMapStatus();

     BaseMapController setOnMapStatusChangeListener(BaseMapListeners.OnMapStatusChangeListener listener);

     BaseMapController setMapRenderFinishListener(BaseMapListeners.OnMapRenderFinishedListener listener);

     BaseMapController setOnMapLoadedListener(BaseMapListeners.OnMapLoadedListener listener);

     BaseMapController setOnMapClickListener(BaseMapListeners.OnMapClickListener listener);

     BaseMapController setOnMapLongClickListener(BaseMapListeners.OnMapLongClickListener listener);

     BaseMapController setOnMapTouchListener(BaseMapListeners.OnMapTouchListener listener);

     void setMyLocationEnabled(boolean enabled);

     BaseMapController setOnMarkerClickListener(BaseMapListeners.OnMarkerClickListener listener);

     BaseMapController setOnMarkerDragListener(BaseMapListeners.MarkerDragListener listener);

     BaseMapUiSettings getMapUISettings();

    BaseMapProjection getMapProjection();

     BaseMapController setOnMapBaseIndoorMapListener(BaseMapListeners.OnBaseIndoorMapListener listener);

     BaseMapController setMapRenderValidDataListener(BaseMapListeners.OnMapRenderValidDataListener listener);

     /**
      * The snapshot arrives through the listener, not as a return value.
      */
     void snapshotMapView(Rect layoutRect, BaseMapListeners.OnSnapshotReadyListener listener);

     IndoorFloorSwitchResult switchIndoorMapFloor(String floor, String indoorID);

     void setMapCustomEnable(boolean enable);

     void setCustomMapStylePath(String path);

     /**
      * Needs both the host Activity and the ViewGroup the map is placed in.
      */
     void init(Activity activ, ViewGroup viewGroup);

     void releaseMap();

     void setCreateBundle(Bundle bundle);

    void setMapViewType(int showViewType);

     /**
      * The overloads differ only in which padding values are given: none, left and top, or all
      * four edges.
      */
     void moveMapCamera(List<GeoPoint> geoPoints, int distance);

     void moveMapCamera(List<GeoPoint> geoPoints, int left, int top, int distance);

     void moveMapCamera(List<GeoPoint> geoPoints, int left, int top, int right, int bottom, int distance);

     /**
      * Counterpart of setOnMapLoadedListener.
      */
     void unRegisterMapLoadedListener();
}
