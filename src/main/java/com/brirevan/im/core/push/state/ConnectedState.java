/*
 * Runs the key-exchange step once the socket is up. On entry it takes the bytes of a fresh UUID,
 * installs them as the session secret through sendData, and then either fetches the server's RSA
 * public key or, if one is already stored in settings, encrypts those same bytes and sends them. A
 * fetched key has its PEM markers and whitespace stripped and is saved to settings before sending.
 * Every outcome ends in context.registeringState except an expired-key status (5200), which clears
 * the stored key and fetches it again. Callbacks change state only while this object is still the
 * current state.
 */
package com.brirevan.im.core.push.state;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.response.entity.PublicKeyResponseEntity;
import com.brirevan.im.core.common.utils.RSAUtil;
import com.brirevan.im.core.push.tcp.PushStatusException;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.UuidUtil;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 已连接,准备发送加密后的秘钥阶段
 */
public class ConnectedState extends PushBaseState {

  private static final String TAG = LogTag.tag("ConnectedState");

  /**
   * Set anew on each entry; it is both the secret installed on the service and the plaintext sent
   * under RSA, so sendEncryptedKey must run after onEnter has set it.
   */
  private byte[] uuidBytes;

  @Override
  String getStateName() {
    return TAG;
  }

  @Override
  protected void onEnter() {
    super.onEnter();
    context.getService().recordState(ConnectedState.class);
    // The secret is installed before the server has received it, so packets from here on are
    // handled with the new key.
    uuidBytes = UuidUtil.getUUID().getBytes();
    context.getService().sendData(uuidBytes);
    String publicKey = context.getSettings().getRsaPublicKey();
    // Both null and an empty stored key count as missing and lead to a fetch instead of an
    // encryption attempt.
    if (publicKey == null || publicKey.length() == 0) {
      requestPublicKey();
    } else {
      sendEncryptedKey();
    }
  }

  private void requestPublicKey() {
    context.getService().pollServer(new Callback() {

      @Override
      public void onFailure(Call call, Exception e) {
        LogUtil.w(TAG, "action get public key failed, just switch to EncryptedSate.", e);
        // A failed fetch still moves on to the next state, without sending any encrypted key.
        switchToEncryptedState();
      }

      @Override
      public void onResponse(Call call, Response response) {
        PublicKeyResponseEntity entity = (PublicKeyResponseEntity) response.getResponseEntity();
        byte[] publicKeyBytes = entity.getPublicKey();
        // An empty key body returns without sending or switching, so the connection stays in this
        // state until another event arrives.
        if (publicKeyBytes == null || publicKeyBytes.length == 0) {
          return;
        }
        LogUtil.i(TAG, "get publickey success, publicKeyBytes:" + Arrays.toString(publicKeyBytes));
        String publicKeyStr = parsePublicKey(publicKeyBytes);
        LogUtil.i(TAG, "get publickey success, publicKeyStr:" + publicKeyStr);
        // The key must be saved first, because sendEncryptedKey reads it back from settings
        // instead of taking it as an argument.
        context.getSettings().saveRsaPublicKey(publicKeyStr);
        sendEncryptedKey();
      }
    });
  }

  /**
   * 去掉PEM格式的头尾标记及空白字符
   */
  private String parsePublicKey(byte[] data) {
    String encryptedStr = new String(data);
    String encryptedKey = "-----BEGIN PUBLIC KEY-----";
    int idx = encryptedStr.indexOf(encryptedKey);

    String encryptedKeyEnd = "-----END PUBLIC KEY-----";
    int endIdx = encryptedStr.indexOf(encryptedKeyEnd);
    // Takes the text between the end of the 26-character begin marker and the start of the end
    // marker; if the end marker is absent, endIdx is -1 and substring throws.
    String publicKey = encryptedStr.substring(idx + encryptedKey.length(), endIdx);

    // Removes every whitespace character, including line breaks and tabs, leaving the key body as
    // one unbroken string.
    return Pattern.compile("\\s*|\t|\r|\n").matcher(publicKey).replaceAll("");
  }

  private void sendEncryptedKey() {
    String publicKey = context.getSettings().getRsaPublicKey();
    // The stored key string is passed as bytes and the UUID bytes set in onEnter are the
    // plaintext.
    byte[] encryptedBytes = RSAUtil.rsaEncryptWithPublicKey(uuidBytes, publicKey.getBytes());
    context.getService().sendPacket(encryptedBytes, new Callback() {

      @Override
      public void onFailure(Call call, Exception e) {
        // Logged-in is switched off before the outcome is examined; only a successful response
        // switches it back on.
        context.getService().setEnabled(false);
        if (e instanceof PushStatusException) {
          // Status 5200 means the stored key is treated as stale: it is cleared and fetched again,
          // and a successful fetch calls this method once more.
          if (((PushStatusException) e).getCode() == 5200) {
            context.getSettings().clearRsaPublicKey();
            requestPublicKey();
            LogUtil.i(TAG, "publicKey expire.");
          } else {
            LogUtil.w(TAG, "encrypt failed:", e);
            switchToEncryptedState();
          }
        } else {
          LogUtil.w(TAG, "encrypt failed:", e);
          switchToEncryptedState();
        }
      }

      @Override
      public void onResponse(Call call, Response response) {
        LogUtil.i(TAG, "encrypt success.");
        context.getService().setEnabled(true);
        switchToEncryptedState();
      }
    });
  }

  /**
   * 切换到加密状态，如果当前状态不是ConnectedState，则不切换
   */
  private void switchToEncryptedState() {
    // An identity check, so a callback that arrives after the state has already moved on does not
    // force a second transition.
    if (context.getState() == this) {
      context.setState(context.registeringState);
    }
  }

  @Override
  public void handleIntent(Intent intent) {
    super.handleIntent(intent);
  }

  @Override
  public void onConnected(String domain, String ip, int port, long connectTime, long connectCost) {
    LogUtil.w(TAG, "Don't allow onConnected.");
  }

  @Override
  public void onNetworkChanged(boolean isOn) {
    LogUtil.i(TAG, "ignore heartbeatResponse.");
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
