/*
 * Declares the map facade that callers drive. init takes the host Activity and a ViewGroup,
 * onResume, onPause, onSaveInstanceState and onDestroy mirror the Activity lifecycle, and
 * releaseMap is declared alongside them. Circles, markers and polylines are built from option
 * objects and returned as handles that are changed afterwards. The camera is read through
 * getMapStatus and moved with MapStatusUpdate objects or by fitting a list of GeoPoint values.
 * Events reach callers through the MapListeners interfaces.
 */
package com.brirevan.map.basemap.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brirevan.map.basemap.MapProjection;
import com.brirevan.map.basemap.MapUISettings;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.SwitchFloorResult;
import com.brirevan.map.basemap.camera.BaseMapCamera;
import com.brirevan.map.basemap.camera.MapStatusUpdate;

import java.util.List;

public interface BaseMapController {
    int getMapMode();

    void setMapMode(int mode);

     Circle2 addCircle(CircleOptions circleOptions);

     void animateMapStatus(MapStatusUpdate update);

     void animateMapStatus(MapStatusUpdate update, int duration);

     void updateMapStatus(MapStatusUpdate update);

    BaseMapMarker addMarker(MarkerOptions markerOptions);

     BaseMapPolyline addPolyline(PolylineOptions polylineOptions);

     void clear();

     void onResume();

     void onPause();

     void onSaveInstanceState(Bundle outState);

     void onDestroy();

     BaseMapCamera getMapStatus();

     /**
      * Each listener setter is declared to return BaseMapController, so registrations can be
      * chained.
      */
     BaseMapController setOnMapStatusChangeListener(MapListeners.OnMapStatusChangeListener listener);

     BaseMapController setMapRenderFinishListener(MapListeners.OnMapRenderFinishListener listener);

     BaseMapController setOnMapLoadedListener(MapListeners.OnMapLoadedListener listener);

     BaseMapController setOnMapClickListener(MapListeners.OnMapClickListener listener);

     BaseMapController setOnMapLongClickListener(MapListeners.OnMapLongClickListener listener);

     BaseMapController setOnMapTouchListener(MapListeners.OnMapTouchListener listener);

     void setMyLocationEnabled(boolean enabled);

     BaseMapController setOnMarkerClickListener(MapListeners.OnMarkerClickListener listener);

     BaseMapController setOnMarkerDragListener(MapListeners.MarkerDragListener listener);

     MapUISettings getMapUISettings();

    MapProjection getMapProjection();

     BaseMapController setOnMapBaseIndoorMapListener(MapListeners.OnBaseIndoorMapListener listener);

     BaseMapController setMapRenderValidDataListener(MapListeners.OnMapRenderValidDataListener listener);

     /**
      * The snapshot arrives through SnapshotListener.onSnapshotReady, not as a return value.
      */
     void snapshotMapView(Rect layoutRect, MapListeners.SnapshotListener listener);

     SwitchFloorResult switchIndoorMapFloor(String floor, String indoorID);

     void setMapCustomEnable(boolean enable);

     void setCustomMapStylePath(String path);

     void init(Activity activ, ViewGroup viewGroup);

     void releaseMap();

     void setCreateBundle(Bundle bundle);

    void setMapViewType(int showViewType);

     /**
      * The three overloads share the GeoPoint list and distance and differ only in the edge values
      * they take: none, left and top, or all four sides.
      */
     void moveMapCamera(List<GeoPoint> geoPoints, int distance);

     void moveMapCamera(List<GeoPoint> geoPoints, int left, int top, int distance);

     void moveMapCamera(List<GeoPoint> geoPoints, int left, int top, int right, int bottom, int distance);

     void unRegisterMapLoadedListener();
}
