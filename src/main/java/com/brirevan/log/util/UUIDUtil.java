/*
 * Produces random UUID strings with the hyphens removed, leaving 32 hex characters.
 */
package com.brirevan.log.util;

import java.util.UUID;

/**
 * Description :  地图生成的唯一UUID
 */

public class UUIDUtil {

    /**
     * 生成去掉连字符的随机UUID
     *
     * @return UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

}
