package com.brirevan.map.basemap;

import java.util.UUID;

/**
 * Description : 地图通用工具
 */
public class MapUtils {

    /**
     * 覆盖物的唯一标识
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
