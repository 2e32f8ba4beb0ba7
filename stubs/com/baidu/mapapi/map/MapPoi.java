// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which is not served. The map is a renderer:
// here it draws nothing and only keeps the state the app sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    LatLng position;
    String name;
    String uid;

    public LatLng getPosition() { return position; }
    public String getName() { return name; }
    public String getUid() { return uid; }
}
