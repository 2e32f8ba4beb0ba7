package com.brirevan.im.core.push.state;

import android.content.Context;

import com.brirevan.im.core.common.aidl.AidlCallback;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;

/**
 * Operations the push state machine calls on the underlying service. States reach it through
 * PushContext.getService().
 */
public interface PushService2 {
    void startService();

    void stopService();

    void setEnabled(boolean enabled);

    void updateServer(String savedAddress, String serverAddress, int serverPort);

    void setPlatform(int platform);

    DBServerConfigEntity getServerConfig(Context context);

    long getHeartbeat();

    void reconnect();

    void setPkgName(String pkgName);

    void recordState(Class<?> stateClass);

    void setPushCode(int pushCode);

    void reportException(Throwable throwable);

    void reportError(String module, String serverHost, int serverPort, int errorType);

    void registDeviceWithToken(String token, String keyString, long delay, AidlCallback callback);

    void registDevice(String token, String imeiVal, long delay, AidlCallback callback);

    void saveRegistInfo(long registId, String registerToken);

    /**
     * The login result arrives through the callback. RegistedState decides its next state from
     * onSuccess or onFailure.
     */
    void loginDevice(int platform, long registId, String registerToken, AidlCallback callback);

    void sendPacket(byte[] data, AidlCallback callback);

    void sendAck(int success, AidlCallback callback);

    void pollServer(AidlCallback callback);

    void sendData(byte[] data);

}
