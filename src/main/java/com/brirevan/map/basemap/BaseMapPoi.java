/*
 * Pairs a GeoPoint position with a name through public mutable fields; toString prints both,
 * quoting the name.
 */
package com.brirevan.map.basemap;

/**
 * Description :  地图Poi
 *
 */

public class BaseMapPoi {

    /**
     * 指定的Poi位置
     */
    public GeoPoint position;

    /**
     * poi名称
     */
    public String name;

    @Override
    public String toString() {
        return "BaseMapPoi{" +
                "position=" + position +
                ", name='" + name + '\'' +
                '}';
    }
}
