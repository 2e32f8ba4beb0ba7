package com.brirevan.im.core.common.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求命令号对应的响应命令号
 */
public class RequestTypes {

    public static final Map<Integer, Integer> responseTypeMap = new HashMap<>();

    static {
        responseTypeMap.put(1, 2);
        responseTypeMap.put(3, 4);
        responseTypeMap.put(5, 6);
        responseTypeMap.put(7, 8);
        responseTypeMap.put(9, 10);
        responseTypeMap.put(40, 10);
        responseTypeMap.put(12, 13);
        responseTypeMap.put(16, 1000);
        responseTypeMap.put(17, 1000);
        responseTypeMap.put(18, 1000);
        responseTypeMap.put(19, 1000);
        responseTypeMap.put(20, 21);
        responseTypeMap.put(22, 23);
        responseTypeMap.put(33, 34);
        responseTypeMap.put(110, 1000);
        responseTypeMap.put(111, 1000);
        responseTypeMap.put(113, 114);
    }
}
