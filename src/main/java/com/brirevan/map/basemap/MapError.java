/*
 * Carries a single map error code next to the named code constants 0 to 6.
 */
package com.brirevan.map.basemap;

/**
 * Description :  地图返回的错误码
 */

public class MapError {

    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = 0;

    public static final int ERROR_PARAM = 1;

    public static final int ERROR_NETWORK = 2;

    public static final int ERROR_TIMEOUT = 3;

    public static final int ERROR_SERVER = 4;

    public static final int ERROR_NO_DATA = 5;

    public static final int ERROR_CANCELLED = 6;

    /**
     * Boxed Integer, so getErrorCode returns null until setErrorCode is called; the setter's int
     * argument is autoboxed.
     */
    private Integer errorCode;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
