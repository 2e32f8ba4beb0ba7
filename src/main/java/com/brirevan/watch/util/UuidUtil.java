package com.brirevan.watch.util;

import java.util.UUID;

/**
 * 生成不带连字符的 32 位 UUID
 */
public class UuidUtil {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
