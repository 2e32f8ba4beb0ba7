package com.brirevan.map.basemap.camera;

import com.brirevan.map.basemap.GeoPoint;

/**
 * Description : 地图状态的变更。只改变设置过的项，其余保持当前状态。
 */
public class MapStatusUpdate {

    private GeoPoint target;
    private Float zoom;
    private Float overlook;
    private Float bearing;

    public MapStatusUpdate target(GeoPoint target) {
        this.target = target;
        return this;
    }

    public MapStatusUpdate zoom(Float zoom) {
        this.zoom = zoom;
        return this;
    }

    public MapStatusUpdate overlook(Float overlook) {
        this.overlook = overlook;
        return this;
    }

    public MapStatusUpdate bearing(Float bearing) {
        this.bearing = bearing;
        return this;
    }

    /**
     * 把变更应用到当前状态上，得到新的状态
     */
    public BaseMapCamera applyTo(BaseMapCamera current) {
        BaseMapCamera camera = new BaseMapCamera();
        camera.target = target != null ? target : current.target;
        camera.zoom = zoom != null ? zoom : current.zoom;
        camera.overlook = overlook != null ? overlook : current.overlook;
        camera.bearing = bearing != null ? bearing : current.bearing;
        return camera;
    }

    @Override
    public String toString() {
        return "MapStatusUpdate{" +
                "target=" + target +
                ", zoom=" + zoom +
                ", overlook=" + overlook +
                ", bearing=" + bearing +
                '}';
    }
}
