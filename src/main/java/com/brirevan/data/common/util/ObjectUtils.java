package com.brirevan.data.common.util;

/**
 * 对象检查
 */
public class ObjectUtils {

    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
