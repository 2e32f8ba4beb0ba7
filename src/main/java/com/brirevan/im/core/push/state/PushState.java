package com.brirevan.im.core.push.state;

import android.content.Intent;

/**
 * 推送连接状态机的事件
 */
public interface PushState {

    void handleIntent(Intent intent);

    void onReconnect();

    void rejectInit();

    void onTimeout();

    void onConnected(String domain, String ip, int port, long dnsTime, long connectTime);

    void onDisconnected(Throwable t, int code);

    void onStartConnect(String domain, String ip, int port);

    void onConnectFailed(String domain, String ip, int port, Exception e);

    void onNetworkChanged(boolean isConnected);

    void onRetry();

    void skipNetworkEvent();

    void skipServiceEvent();

    void onNetOn();

    void onNetOff();

    void onRegisterKeyReceived(String key);

    void onTokenReceived(String token);

    void onPkgChanged(String pkgName);
}
