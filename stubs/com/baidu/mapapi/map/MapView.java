// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static String customStylePath;
    private static boolean customEnable;
    private final BaiduMap map = new BaiduMap();
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private Point zoomControlsPosition;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public static void setCustomMapStylePath(String path) { customStylePath = path; }
    public static void setMapCustomEnable(boolean enable) { customEnable = enable; }

    public void onCreate(Context context, Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                if (map.mapLoadedCallback != null) {
                    map.mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.width = w;
        map.height = h;
    }

    public BaiduMap getMap() { return map; }
    public void onSaveInstanceState(Bundle outState) { }
    public void onPause() { }
    public void onResume() { }
    public void onDestroy() { map.clear(); }
    public int getMapLevel() {
        // Metres a scale-bar of getScaleControlViewWidth() pixels covers at the current zoom, at
        // 156543 m a pixel at zoom 0 on the equator.
        return (int) Math.round(156543.03 / Math.pow(2, map.status.zoom) * getScaleControlViewWidth());
    }
    public int getScaleControlViewWidth() { return scaleControl ? 100 : 0; }
    public void showScaleControl(boolean show) { scaleControl = show; }
    public void showZoomControls(boolean show) { zoomControls = show; }
    public void setZoomControlsPosition(Point point) { zoomControlsPosition = point; }
    public void setLogoPosition(LogoPosition position) { logoPosition = position; }
}
