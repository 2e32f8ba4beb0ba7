package com.brirevan.component.api.imphone.listener;

/**
 * IM连接状态监听
 */
public interface OnPushStatusListener {

    void onConnectStatus(int status);

    void onLogin(long registerId);
}
