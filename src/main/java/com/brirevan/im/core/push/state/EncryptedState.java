/*
 * Handles the state after the key exchange. On entry it reads the stored registration; if one
 * exists it moves straight to registeredState, otherwise it sends a device registration request
 * for the stored platform. A successful reply is saved to settings, the state is switched, and the
 * id and token are then handed to the service, which updates the shared push info and broadcasts
 * it. A failed registration is only logged; turning the network back on sends the request again.
 */
package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.response.entity.RegistResponseEntity;
import com.brirevan.im.core.push.store.entity.RegistInfo;
import com.brirevan.log.LogUtil;

/**
 * 加密后的秘钥已经发给服务器阶段
 */
public class EncryptedState extends PushBaseState {

  private static final String TAG = LogTag.tag("EncryptedState");

  @Override
  String getStateName() {
    return TAG;
  }

  @Override
  protected void onEnter() {
    super.onEnter();
    context.getService().recordState(EncryptedState.class);
    RegistInfo registInfo = context.getSettings().getRegistInfo();
    LogUtil.i(TAG, "registInfo:" + registInfo);
    if (registInfo != null) {
      // Any non-null stored registration is accepted as it is, without contacting the server.
      switchToLoginedIfRegistered();
    } else {
      registDevice();
    }
  }

  private void registDevice() {
    int platform = context.getSettings().getPlatform();
    context.getService().sendAck(platform, new Callback() {
      @Override
      public void onFailure(Call call, Exception e) {
        // The state stays unchanged after a failure; only onNetworkChanged(true) retries.
        LogUtil.w(TAG, "action regist failed.", e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        RegistResponseEntity entity = (RegistResponseEntity) response.getResponseEntity();
        long registId = entity.getRegistId();
        String registToken = entity.getRegistToken();

        LogUtil.i(TAG, "deviceRegist success:" + entity);
        // The reply is saved to settings before the switch, so later states that read the
        // registration from settings find it.
        context.getSettings().saveRegistInfo(registId, registToken);
        switchToLoginedIfRegistered();
        // The service is updated after the switch, which updates the push status and notifies the
        // dispatcher.
        context.getService().saveRegistInfo(registId, registToken);
      }
    });
  }

  /**
   * 切换到已登录状态，如果当前状态不是EncryptedState，则不切换
   */
  private void switchToLoginedIfRegistered() {
    // Uses an instanceof check rather than identity, so a late reply after the state has changed
    // does not switch it again.
    if (context.getState() instanceof EncryptedState) {
      context.setState(context.registeredState);
    }
  }

  @Override
  public void onNetworkChanged(boolean isOn) {
    if (isOn) {
      // This re-sends the request even when a registration is already stored.
      registDevice();
    }
  }

  @Override
  public void handleIntent(Intent intent) {
    super.handleIntent(intent);
  }

  @Override
  public void onConnected(String domain, String ip, int port, long connectTime, long connectCost) {
    LogUtil.e(TAG, "Don't allow onConnected.");
  }

  @Override
  public void onReconnect() {
    LogUtil.w(TAG, "Don't allow reconnect.");
  }

  @Override
  public void onConnectFailed(String domain, String ip, int port, Exception e) {
    LogUtil.e(TAG, "Don't allow onConnectFailed.");
  }
}
