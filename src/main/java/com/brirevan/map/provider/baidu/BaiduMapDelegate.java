/*
 * Wraps a Baidu MapView and its BaiduMap behind the OverlayClient interface. Options, camera
 * updates, coordinates and callbacks are translated between this library's types and Baidu SDK
 * types through BaiduOverlayConverter and CoordinateConverter. init builds the view, makes it the
 * layout's only child and installs load and render callbacks that forward to listener fields. The
 * lifecycle methods pass straight to the view, and onDestroy ends in releaseMap. The style path
 * and create bundle take effect only if set before init, while listeners registered through the
 * setOn methods need a live map and must be registered again after a re-init.
 */
package com.brirevan.map.provider.baidu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.MapProjection;
import com.brirevan.map.basemap.MapUISettings;
import com.brirevan.map.basemap.MapUtils;
import com.brirevan.map.basemap.SwitchFloorResult;
import com.brirevan.map.basemap.camera.BaseMapCamera;
import com.brirevan.map.basemap.overlay.Circle2;
import com.brirevan.map.basemap.overlay.OverlayClient;
import com.brirevan.map.basemap.overlay.MapListeners;
import com.brirevan.map.baidu.map.BaiduMarker;
import com.brirevan.map.baidu.map.BaiduPolyline;
import com.brirevan.map.baidu.map.BaiduProjection;
import com.brirevan.map.baidu.map.BaiduUiSettings;
import com.brirevan.map.provider.overlay.BaiduCircleOverlay;
import com.brirevan.map.provider.overlay.BaiduOverlayConverter;
import com.brirevan.map.util.MapLog;
import com.brirevan.map.provider.util.CoordinateConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts the Baidu MapView and BaiduMap to the OverlayClient interface. The Baidu map exists only
 * between init() and releaseMap(). Outside that window, overlay and camera calls return null or do
 * nothing, and getters return null.
 */
public class BaiduMapDelegate implements OverlayClient {
    public static final String TAG = "Ghana";
    /**
     * Created in init and destroyed and nulled in releaseMap; each lifecycle call checks it so
     * calls before init or after release do nothing.
     */
    private MapView mapView;
    /**
     * Taken from mapView in init; every overlay, camera and listener method tests this field
     * first.
     */
    private BaiduMap baiduMap;
    private BaiduUiSettings uiSettings;
    private BaiduProjection mapProjection;
    /**
     * Read only inside init, so a path set after init has no effect until the next init.
     */
    private String customMapStylePath;
    /**
     * This and the two render listener fields are read when Baidu fires its callback, not when
     * init runs, so they can be set before or after init and survive releaseMap.
     */
    private MapListeners.OnMapLoadedListener mapLoadedListener;

    private MapListeners.OnMapRenderValidDataListener renderValidDataListener;

    private MapListeners.OnMapRenderFinishListener renderFinishListener;
    /**
     * Saved state handed to MapView.onCreate; stays null unless setCreateBundle runs before init.
     */
    private Bundle bundle;

    /**
     * Created lazily on the first snapshot and keyed by Rect; entries are only removed when
     * releaseMap clears the whole map.
     */
    private Map<Object, MapListeners.SnapshotListener> snapshotCallbacks;

    public BaiduMapDelegate() {
    }

    @Override
    public void init(Activity activity, ViewGroup mapLayout) {
        // Checked before any view is built, so a null layout leaves the delegate without a map.
        if (mapLayout == null) {
            throw new IllegalArgumentException("mapLayout is null");
        }
        // The style path is a static MapView setting, so it must be applied before the MapView
        // below is constructed.
        if (!TextUtils.isEmpty(customMapStylePath)) {
            // 设置自定义样式文件
            MapView.setCustomMapStylePath(customMapStylePath);
        }
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        mapView = new MapView(activity, baiduMapOptions);
        // Passes the bundle from setCreateBundle, or null if none was given, so the view can
        // restore its earlier state.
        mapView.onCreate(activity, bundle);
        baiduMap = mapView.getMap();

        // Removing existing children means a second init replaces the old MapView in the layout
        // rather than stacking a new one over it.
        mapLayout.removeAllViews();
        mapLayout.addView(mapView);

        // UI settings and projection are rebuilt for each map instance, so objects fetched before
        // a re-init still point at the old map.
        uiSettings = new BaiduUiSettings(baiduMap, mapView);
        mapProjection = new BaiduProjection(baiduMap);
        // The three callbacks below only log and forward; a null listener field at fire time makes
        // the event a log line only.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MapLog.d(TAG, "onMapLoaded: finish ");
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });

        baiduMap.setOnMapRenderValidDataListener(new BaiduMap.OnMapRenderValidDataListener() {
            @Override
            public void onMapRenderValidData(boolean isValid, int errorCode, String errorMessage) {
                MapLog.d(TAG, "onMapRenderValidData: isValid:" + isValid + " errorCode:" + errorCode + " errorMessage:" + errorMessage);

                if (renderValidDataListener != null) {
                    renderValidDataListener.onMapRenderValidData(isValid, errorCode, errorMessage);
                }
            }
        });


        baiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                MapLog.d(TAG, "onMapRenderFinished: ");
                if (renderFinishListener != null) {
                    renderFinishListener.onMapRenderFinished();
                }
            }
        });
    }

    @Override
    public void setCreateBundle(Bundle savedInstanceState) {
        this.bundle = savedInstanceState;
    }

    @Override
    public void setMapViewType(final int type){

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        releaseMap();
    }

    @Override
    public void releaseMap() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (snapshotCallbacks != null) {
            snapshotCallbacks.clear();
        }
        if (baiduMap != null) {
            baiduMap.setOnBaseIndoorMapListener(null);
            baiduMap.setOnMapClickListener(null);
            baiduMap.setOnMapLoadedCallback(null);
            baiduMap.setOnMapLongClickListener(null);
            baiduMap.setOnMapStatusChangeListener(null);
            baiduMap.setOnMapTouchListener(null);
            baiduMap.setOnMarkerClickListener(null);
            baiduMap.setOnMarkerDragListener(null);
            baiduMap = null;
        }
        uiSettings = null;
        mapProjection = null;
    }

    @Override
    public com.brirevan.map.basemap.overlay.Marker addMarker(com.brirevan.map.basemap.overlay.MarkerOptions markerOptions) {
        if (baiduMap == null) {
            return null;
        }
        // The cast holds because the converter builds marker options, for which addOverlay returns
        // a Marker; the SDK marker is wrapped so callers see only the library type.
        return new BaiduMarker((Marker)baiduMap.addOverlay(BaiduOverlayConverter.toMarkerOptions(markerOptions)));
    }

    @Override
    public Circle2 addCircle(com.brirevan.map.basemap.overlay.CircleOptions circleOptions) {
        if (baiduMap == null) {
            return null;
        }
        // Each circle gets a fresh id string from MapUtils.getUUID, stored under "id" in a new
        // Bundle set as its extra info. This gives every circle a distinct identity inside Baidu.
        Circle circle = (Circle) baiduMap.addOverlay(BaiduOverlayConverter.toCircleOptions(circleOptions));
        Bundle bundle = new Bundle();
        bundle.putString("id", MapUtils.getUUID());
        circle.setExtraInfo(bundle);
        return new BaiduCircleOverlay(circle);
    }

    @Override
    public com.brirevan.map.basemap.overlay.Polyline addPolyline(com.brirevan.map.basemap.overlay.PolylineOptions polylineOptions) {
        if (baiduMap == null) {
            return null;
        }
        return new BaiduPolyline(baiduMap.addOverlay(BaiduOverlayConverter.toPolylineOptions(polylineOptions)));
    }

    @Override
    public BaseMapCamera getMapStatus() {
        if (baiduMap == null) {
            return null;
        }
        return BaiduOverlayConverter.toMapStatusData(baiduMap.getMapStatus());
    }

    @Override
    public void updateMapStatus(com.brirevan.map.basemap.camera.MapStatusUpdate cameraUpdate) {
        if (baiduMap == null) {
            return;
        }
        BaseMapCamera currentStatus = getMapStatus();
        if (currentStatus == null) {
            return;
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(BaiduOverlayConverter.toBaiduMapStatus(cameraUpdate.applyTo(currentStatus)));
        baiduMap.setMapStatus(update);
    }

    @Override
    public void animateMapStatus(com.brirevan.map.basemap.camera.MapStatusUpdate cameraUpdate) {
        if (cameraUpdate == null || baiduMap == null) {
            return;
        }
        BaseMapCamera currentStatus = getMapStatus();
        if (currentStatus == null) {
            MapLog.e(TAG, "currentStatus is null");
            return;
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(BaiduOverlayConverter.toBaiduMapStatus(cameraUpdate.applyTo(currentStatus)));
        MapLog.d(TAG, "currentStatus = " + currentStatus + " update = " + update);
        baiduMap.animateMapStatus(update);
    }

    @Override
    public void animateMapStatus(com.brirevan.map.basemap.camera.MapStatusUpdate cameraUpdate, int durationMs) {
        if (cameraUpdate == null || baiduMap == null) {
            return;
        }

        BaseMapCamera s_currentStatus = getMapStatus();
        MapLog.d(TAG, "s_currentStatus = " + s_currentStatus + " ,var1 = " + cameraUpdate + " ,var2 = " + durationMs);

        if (s_currentStatus == null) {
            return;
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(BaiduOverlayConverter.toBaiduMapStatus(cameraUpdate.applyTo(s_currentStatus)));
        baiduMap.animateMapStatus(update, durationMs);

    }

    @Override
    public OverlayClient setOnMapLoadedListener(MapListeners.OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        return this;
    }

    @Override
    public void unRegisterMapLoadedListener() {
        this.mapLoadedListener = null;
    }

    @Override
    public OverlayClient setOnMapStatusChangeListener(final MapListeners.OnMapStatusChangeListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                if (listener != null) {
                    listener.onMapStatusChange(BaiduOverlayConverter.toMapStatusData(mapStatus));
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (listener != null) {
                    listener.onMapStatusChangeFinish(BaiduOverlayConverter.toMapStatusData(mapStatus));
                }
            }
        });
        return this;
    }

    @Override
    public OverlayClient setOnMapClickListener(final MapListeners.OnMapClickListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (listener != null) {
                    listener.onMapClick(CoordinateConverter.toGeoPoint(latLng));
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                if (listener == null || mapPoi == null) {
                    return false;
                }
                listener.onMapClick(CoordinateConverter.toGeoPoint(mapPoi.getPosition()));
                return false;
            }
        });
        return this;
    }

    @Override
    public OverlayClient setOnMapTouchListener(final MapListeners.OnMapTouchListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (listener != null) {
                    listener.onTouch(motionEvent);
                }

            }
        });
        return this;
    }

    @Override
    public OverlayClient setOnMapLongClickListener(final MapListeners.OnMapLongClickListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (listener != null) {
                    listener.onMapLongClick(CoordinateConverter.toGeoPoint(latLng));
                }

            }
        });
        return this;
    }

    @Override
    public OverlayClient setOnMarkerClickListener(final MapListeners.OnMarkerClickListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (listener != null) {
                    listener.onMarkerClick(new BaiduMarker(marker));
                }
                return false;
            }
        });
        return this;
    }

    @Override
    public OverlayClient setOnMarkerDragListener(final MapListeners.MarkerDragListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                if (listener != null) {
                    listener.onMarkerDrag(new BaiduMarker(marker));
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                if (listener != null) {
                    listener.onMarkerDragEnd(new BaiduMarker(marker));
                }
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                if (listener != null) {
                    listener.onMarkerDragStart(new BaiduMarker(marker));
                }
            }
        });
        return this;
    }

    @Override
    public OverlayClient setOnMapBaseIndoorMapListener(final MapListeners.OnBaseIndoorMapListener listener) {
        if (baiduMap == null) {
            return this;
        }
        baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
            @Override
            public void onBaseIndoorMapMode(boolean on, MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
                if (listener != null) {
                    listener.onIndoorBuildingActive(on, BaiduOverlayConverter.toBaseIndoorMapInfo(mapBaseIndoorMapInfo));
                }
            }
        });
        return this;
    }

    @Override
    public SwitchFloorResult switchIndoorMapFloor(String floor, String indoorBuildingId) {
        if (baiduMap == null) {
            return null;
        }
        return BaiduOverlayConverter.toSwitchFloorResult(baiduMap.switchBaseIndoorMapFloor(floor.toUpperCase(), indoorBuildingId));
    }

    @Override
    public void setCustomMapStylePath(String mapStylePath) {
        if (!TextUtils.isEmpty(mapStylePath)) {
            customMapStylePath = mapStylePath;
        }
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        MapView.setMapCustomEnable(enable);
    }

    @Override
    public void setMapMode(int mapType) {
        if (baiduMap != null) {
            if (2 == mapType) {
                baiduMap.setMapType(2);
            } else if (1 == mapType) {
                baiduMap.setMapType(1);
            } else {
                throw new IllegalStateException("cannot set this mapMode， mapMode is " + mapType);
            }
        }
    }

    @Override
    public int getMapMode() {
        if (baiduMap != null) {
            if (2 == baiduMap.getMapType()) {
                return 2;
            } else if (1 == baiduMap.getMapType()) {
                return 1;
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public MapUISettings getMapUISettings() {
        return uiSettings;
    }

    @Override
    public MapProjection getMapProjection() {
        return mapProjection;
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
        if (baiduMap == null) {
            return;
        }
        baiduMap.setMyLocationEnabled(enable);
    }


    @Override
    public void clear() {
        if (baiduMap == null) {
            return;
        }
        baiduMap.clear();
    }

    @Override
    public void moveMapCamera(List<GeoPoint> geoPointList, int durationMs) {
        if (baiduMap == null) {
            return;
        }
        if (geoPointList == null || geoPointList.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GeoPoint point : geoPointList) {
            builder.include(CoordinateConverter.toLatLng(point));
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(update, durationMs);
    }

    @Override
    public void moveMapCamera(List<GeoPoint> geoPointList, int width, int height, int durationMs) {
        if (baiduMap == null) {
            return;
        }
        if (geoPointList == null || geoPointList.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GeoPoint point : geoPointList) {
            builder.include(CoordinateConverter.toLatLng(point));
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), width, height);
        baiduMap.animateMapStatus(update, durationMs);
    }

    @Override
    public void moveMapCamera(List<GeoPoint> geoPointList, int left, int top, int right, int bottom, int durationMs) {
        if (baiduMap == null) {
            return;
        }
        if (geoPointList == null || geoPointList.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GeoPoint point : geoPointList) {
            builder.include(CoordinateConverter.toLatLng(point));
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), left, top, right, bottom);
        baiduMap.animateMapStatus(update, durationMs);
    }

    @Override
    public void snapshotMapView(final Rect rect, final MapListeners.SnapshotListener listener) {
        if (baiduMap == null || listener == null) {
            return;
        }
        if (snapshotCallbacks == null) {
            snapshotCallbacks = new HashMap<>();
        }
        // Listeners are kept per area so each callback reaches the one registered for its rect
        if (rect != null) {
            snapshotCallbacks.put(rect, listener);
        }

        baiduMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                if (rect != null) {
                    if (snapshotCallbacks.get(rect) != null) {
                        snapshotCallbacks.get(rect).onSnapshotReady(bitmap);
                    } else {
                        MapLog.d(TAG, "onSnapshotReady: fetch listener failed");
                    }

                } else {
                    listener.onSnapshotReady(bitmap);
                }
            }
        });

    }

    @Override
    public OverlayClient setMapRenderValidDataListener(MapListeners.OnMapRenderValidDataListener listener) {
        renderValidDataListener = listener;
        return this;
    }

    @Override
    public OverlayClient setMapRenderFinishListener(MapListeners.OnMapRenderFinishListener listener) {
        renderFinishListener = listener;
        return this;
    }
}
