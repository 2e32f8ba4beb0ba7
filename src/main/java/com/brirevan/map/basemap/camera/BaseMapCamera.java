package com.brirevan.map.basemap.camera;

import com.brirevan.map.basemap.GeoPoint;

/**
 * Description : 地图状态（视角）：中心点、缩放级别、俯视角、旋转角。未设置的项为 null。
 */
public class BaseMapCamera {

    public GeoPoint target;

    public Float zoom;

    public Float overlook;

    public Float bearing;

    @Override
    public String toString() {
        return "BaseMapCamera{" +
                "target=" + target +
                ", zoom=" + zoom +
                ", overlook=" + overlook +
                ", bearing=" + bearing +
                '}';
    }
}
