/*
 * Handles the logged-in state. On entry it records itself on the TCP client and calls
 * startService, which in PushAction calls triggerLoginFailed on that client. Reconnect,
 * connect-failed and network events are ignored; onConnected is refused but still records a
 * connection event in the analytics collector.
 */
package com.brirevan.im.core.push.state;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.log.LogUtil;

/**
 * 已经登陆阶段
 */
public class LoginedState extends PushBaseState {

  private static final String TAG = LogTag.tag("LoginedState");

  @Override
  String getStateName() {
    return TAG;
  }

  @Override
  protected void onEnter() {
    super.onEnter();
    context.getService().recordState(LoginedState.class);
    context.getService().startService();
  }

  @Override
  public void onConnected(String domain, String ip, int port, long connectTime, long connectCost) {
    LogUtil.e(TAG, "Don't allow onConnected.");
    // The analytics event is recorded even though the event is otherwise refused.
    DAManager.collectOnConnected(context.getContext());
  }

  @Override
  public void onReconnect() {
    LogUtil.w(TAG, "Don't allow reconnect.");
  }

  @Override
  public void onConnectFailed(String domain, String ip, int port, Exception e) {
    LogUtil.e(TAG, "Don't allow onConnectFailed.");
  }

  @Override
  public void onNetworkChanged(boolean isOn) {
    LogUtil.i(TAG, "ignore heartbeatResponse.");
  }
}
