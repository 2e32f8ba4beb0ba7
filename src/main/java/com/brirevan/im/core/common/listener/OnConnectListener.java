package com.brirevan.im.core.common.listener;

/**
 * TCP连接事件回调
 */
public interface OnConnectListener {
    void onStartConnect(String domain, String ip, int port);

    /**
     * @param startTime DNS解析耗时(ms)
     * @param endTime   连接耗时(ms)
     */
    void onConnected(String domain, String ip, int port, long startTime, long endTime);

    void onConnectFailed(String domain, String ip, int port, Exception exception);

    void onDisconnected(Throwable throwable, int disconnectType);
}
