/*
 * Lists the operations the push state machine needs from the connection service. These include
 * start and stop, choosing a server, setting platform and package, reporting errors, device
 * registration, login and unbinding, and sending packets, acks and raw data. States reach the
 * service through PushContext.getService(). Asynchronous requests report back through a Callback.
 */
package com.brirevan.im.core.push.state;

import android.content.Context;

import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;

public interface PushService2 {
    void startService();

    void stopService();

    void setEnabled(boolean enabled);

    void updateServer(String savedAddress, String serverAddress, int serverPort);

    void setPlatform(int platform);

    DBServerConfigEntity loadServerConfig(Context context);

    long getHeartbeat();

    void reconnect();

    void setPkgName(String pkgName);

    void recordState(Class<?> stateClass);

    void setPushCode(int pushCode);

    void reportException(Throwable throwable);

    /**
     * The states shown pass null module, null host and port 0, and signal the event only through a
     * PushInfo code.
     */
    void reportError(String module, String serverHost, int serverPort, int errorType);

    void registDeviceWithToken(String token, String keyString, long delay, Callback callback);

    void unbindAccount(String token, String imeiVal, long delay, Callback callback);

    void saveRegistInfo(long registId, String registerToken);

    /**
     * RegistedState passes the platform and the registId and registToken from
     * Settings.getRegistInfo, then acts on onResponse or onFailure.
     */
    void loginDevice(int platform, long registId, String registerToken, Callback callback);

    void sendPacket(byte[] data, Callback callback);

    void sendAck(int success, Callback callback);

    void pollServer(Callback callback);

    void sendData(byte[] data);

}
