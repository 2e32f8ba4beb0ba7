package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.log.LogUtil;

/**
 * 长连接已经被断开阶段
 */
public class DisconnectedState extends PushBaseState {

  private static final String TAG = LogTag.tag("DisconnectedState");

  @Override
  String getStateName() {
    return TAG;
  }

  @Override
  protected void onEnter() {
    super.onEnter();
    context.getService().recordState(DisconnectedState.class);
    context.getService().sendData((byte[]) null);
    context.getService().setEnabled(false);
  }

  @Override
  public void handleIntent(Intent intent) {
    super.handleIntent(intent);
  }

  @Override
  public void onConnected(String domain, String ip, int port, long connectTime, long connectCost) {
    context.setState(context.keyExchangeState);
    context.getService().reportError(domain, ip, port, 102);
  }

  @Override
  public void onConnectFailed(String domain, String ip, int port, Exception e) {
    context.getService().setPushCode(-2);
    context.getService().reportError(domain, ip, port, 101);
  }

  @Override
  public void onDisconnected(Throwable e, int code) {
    LogUtil.w(TAG, "don't allow onDisconnected");
  }

  @Override
  public void onReconnect() {
    context.getService().stopService();
    reconnectToServer();
  }

  @Override
  public void rejectInit() {
    reconnectToServer();
  }

  @Override
  public void onNetOn() {
    context.getService().setPushCode(-3);
  }

  @Override
  public void onTimeout() {
    context.getService().setPushCode(-1);
  }

  @Override
  public void onNetworkChanged(boolean isOn) {
    LogUtil.i(TAG, "ignore heartbeatResponse.");
  }

  private void reconnectToServer() {
    if (!NetUtil.isConnectToNet(context.getContext())) {
      LogUtil.i(TAG, "net is off sure, don't need to reconnect.");
      return;
    }

    DBServerConfigEntity serverConfig = context.getService().loadServerConfig(context.getContext());
    if (serverConfig != null) {
      context.getService().updateServer(serverConfig.getDomain(), serverConfig.getIp(), serverConfig.getPort());
      context.getService().reportError(serverConfig.getDomain(), serverConfig.getIp(),
          serverConfig.getPort(), 100);
    } else {
      LogUtil.e(TAG, "serverConfig is null.");
    }
  }
}
