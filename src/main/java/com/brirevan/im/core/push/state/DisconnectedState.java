package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.log.LogUtil;

/**
 * 长连接已经被断开阶段
 */
public class DisconnectedState extends PushState {

  private static final String TAG = LogTag.tag("DisconnectedState");

  @Override
  String getStateName() {
    return TAG;
  }

  @Override
  protected void onEnter() {
    super.onEnter();
    stateMachine.getPushService().recordState(DisconnectedState.class);
    stateMachine.getPushService().sendData((byte[]) null);
    stateMachine.getPushService().setEnabled(false);
  }

  @Override
  public void handleIntent(Intent intent) {
    super.handleIntent(intent);
  }

  @Override
  public void onConnected(String domain, String ip, int port, long connectTime, long connectCost) {
    stateMachine.changeState(stateMachine.CONNECTED_STATE);
    stateMachine.getPushService().reportError(domain, ip, port, 102);
  }

  @Override
  public void onConnectFailed(String domain, String ip, int port, Exception e) {
    stateMachine.getPushService().setPushCode(-2);
    stateMachine.getPushService().reportError(domain, ip, port, 101);
  }

  @Override
  public void onDisconnected(Throwable e, int code) {
    LogUtil.w(TAG, "don't allow onDisconnected");
  }

  @Override
  public void onReconnect() {
    stateMachine.getPushService().stopService();
    reconnectToServer();
  }

  @Override
  public void rejectInit() {
    reconnectToServer();
  }

  @Override
  public void onNetOn() {
    stateMachine.getPushService().setPushCode(-3);
  }

  @Override
  public void onTimeout() {
    stateMachine.getPushService().setPushCode(-1);
  }

  @Override
  public void onNetworkChanged(boolean isOn) {
    LogUtil.i(TAG, "ignore heartbeatResponse.");
  }

  private void reconnectToServer() {
    if (!NetUtil.isConnectToNet(stateMachine.getContext())) {
      LogUtil.i(TAG, "net is off sure, don't need to reconnect.");
      return;
    }

    DBServerConfigEntity serverConfig = stateMachine.getPushService().loadServerConfig(stateMachine.getContext());
    if (serverConfig != null) {
      stateMachine.getPushService().updateServer(serverConfig.getDomain(), serverConfig.getIp(), serverConfig.getPort());
      stateMachine.getPushService().reportError(serverConfig.getDomain(), serverConfig.getIp(),
          serverConfig.getPort(), 100);
    } else {
      LogUtil.e(TAG, "serverConfig is null.");
    }
  }
}
