package com.brirevan.common.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
