package com.brirevan.common.onlinestatus.constant;

/**
 * 状态常量
 *
 */
public interface StatusParams {

    /**
     * APP状态
     */
    int DEFAULT = -1;
    /**
     * Codes are grouped by source: 1xx for the network, 21xx–23xx for IM and 31xx–32xx for the
     * server.
     */
    int NET_NORMAL = 100; // 网络正常
    int NET_ERROR_WEAK = 200; // 网络异常
    int NET_ERROR_CLOSE = 300; // 网络关闭
    int IM_NORMAL = 2100; // im 联通
    int IM_ERROR = 2200; // im 不通
    int IM_LOGIN = 2300; // im未登录
    int SERVER_NORMAL = 3100; // 服务器联通
    int SERVER_ERROR = 3200; // 服务器不通
}
