/*
 * Handles the state after the connection has dropped. On entry it clears the session secret and
 * marks the service as not logged in. A successful connect moves to keyExchangeState and reports
 * TCP_CONN_SUCCESS. A failed connect, network-on and timeout each pass a reason code to
 * setPushCode, which schedules a reconnect only while the device is online. onReconnect and
 * rejectInit connect again to the server config that is currently stored.
 */
package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.reconnect.ReconnectManager;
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
    // Passing null removes the previous session's secret, so the next session must install a new
    // one during key exchange.
    context.getService().sendData((byte[]) null);
    context.getService().setEnabled(false);
  }

  @Override
  public void handleIntent(Intent intent) {
    super.handleIntent(intent);
  }

  @Override
  public void onConnected(String domain, String ip, int port, long connectTime, long connectCost) {
    // The state is switched before the report, so the status broadcast goes out with key exchange
    // already under way.
    context.setState(context.keyExchangeState);
    context.getService().reportError(domain, ip, port, PushInfo.TCP_CONN_SUCCESS);
  }

  @Override
  public void onConnectFailed(String domain, String ip, int port, Exception e) {
    // Only the reason code is recorded here; whether and when a retry happens is decided inside
    // setPushCode.
    context.getService().setPushCode(ReconnectManager.REASON_CONN_FAILED);
    context.getService().reportError(domain, ip, port, PushInfo.TCP_CONN_FAILED);
  }

  @Override
  public void onDisconnected(Throwable e, int code) {
    LogUtil.w(TAG, "don't allow onDisconnected");
  }

  @Override
  public void onReconnect() {
    // stopService makes the reconnect manager reconnect at once, and reconnectToServer then
    // connects to the stored config.
    context.getService().stopService();
    reconnectToServer();
  }

  @Override
  public void rejectInit() {
    reconnectToServer();
  }

  @Override
  public void onNetOn() {
    context.getService().setPushCode(ReconnectManager.REASON_NET_CHANGED);
  }

  @Override
  public void onTimeout() {
    context.getService().setPushCode(ReconnectManager.REASON_CONN_LOST);
  }

  @Override
  public void onNetworkChanged(boolean isOn) {
    LogUtil.i(TAG, "ignore heartbeatResponse.");
  }

  private void reconnectToServer() {
    // When offline nothing is attempted; a later network-on event arrives through onNetOn and
    // records a reconnect reason.
    if (!NetUtil.isConnectToNet(context.getContext())) {
      LogUtil.i(TAG, "net is off sure, don't need to reconnect.");
      return;
    }

    DBServerConfigEntity serverConfig = context.getService().loadServerConfig(context.getContext());
    if (serverConfig != null) {
      // updateServer calls connection.connect with these values, and the result later comes back
      // as onConnected or onConnectFailed.
      context.getService().updateServer(serverConfig.getDomain(), serverConfig.getIp(), serverConfig.getPort());
      context.getService().reportError(serverConfig.getDomain(), serverConfig.getIp(),
          serverConfig.getPort(), PushInfo.TCP_CONN_START);
    } else {
      // With no stored config no connect is started and no status is reported.
      LogUtil.e(TAG, "serverConfig is null.");
    }
  }
}
