package com.brirevan.im.core.common.listener;

/**
 * 连接建立时间变化的回调
 */
public interface ConnectedTimeChangeListener {
    void onConnectedTimeChanged(long connectedTime);
}
