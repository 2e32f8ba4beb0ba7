package com.brirevan.im.core.push.connection;

import com.brirevan.im.core.common.listener.OnConnectListener;
import com.brirevan.im.core.common.listener.OnDataListener;

import java.io.IOException;

/**
 * TCP连接相关接口
 *
 */
public interface Connection {
    /**
     * DISCONNECT_TYPE_0 is the reset value set at the start of each connect attempt, so it marks a
     * drop that no disconnect call explained. Types 1 to 4 are passed to disconnect and handed
     * back through onDisconnected.
     */
    int DISCONNECT_TYPE_0 = 0;
    int DISCONNECT_TYPE_1 = 1;
    int DISCONNECT_TYPE_2 = 2;
    int DISCONNECT_TYPE_3 = 3;
    int DISCONNECT_TYPE_4 = 4;

    /**
     * 建立连接
     *
     * @param domain 连接的域名
     * @param ip 连接的IP
     * @param port 连接的Port
     */
    void connect(String domain, String ip, int port);

    /**
     * 断开连接
     *
     * @param disconnectType 断开类型
     *
     * @see #DISCONNECT_TYPE_1
     * @see #DISCONNECT_TYPE_2
     * @see #DISCONNECT_TYPE_3
     * @see #DISCONNECT_TYPE_4
     */
    void disconnect(int disconnectType);

    /**
     * 发送数据
     *
     * @param data 需要发送的数据
     */
    void write(byte[] data) throws IOException;

    /**
     * 是否已连接
     *
     * @return true表示已经连接，否则为未连接
     */
    boolean isConnected();

    /**
     * 取得当前连接的域名
     *
     * @return 域名
     */
    String getDomain();

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     */
    void setTimeout(int timeout);

    /**
     * 取得当前连接的IP
     *
     * @return IP
     */
    String getIp();

    /**
     * 获取当前连接的端口号
     *
     * @return 端口号
     */
    int getPort();

    /**
     * 获取当前连接的持续时间
     */
    long getConnectedDuration();

    /**
     * 设置连接回调，如没设置导致无监听回调
     *
     * @param listener 连接回调监听
     */
    void setConnectListener(OnConnectListener listener);

    /**
     * 设置数据回调，如没设置导致无监听回调
     *
     * @param listener 数据回调监听
     */
    void setDataListener(OnDataListener listener);
}
