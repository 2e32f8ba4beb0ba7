/*
 * Implements the service interface that the state classes call, forwarding each call to the TCP
 * client, connection, reconnect manager, domain manager or dispatcher. Each request method builds
 * an entity with RequestEntityFactory, wraps it in a Request with a command number, enqueues it on
 * the TCP client, and re-posts the result through mainHandler so the state's callback runs on that
 * handler's thread. Most of them check for an expected response type, one above the command
 * number, and either drop or fail a mismatch. A static PushInfo holds the registration id and
 * token, server address and status; the constructor seeds it from RegistInfoStore, and
 * saveRegistInfo and reportError update it and broadcast it through the dispatcher.
 */
package com.brirevan.im.core.push.state;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.exception.DisconnectedException;
import com.brirevan.im.core.common.alarm.AlarmTask;
import com.brirevan.im.core.common.alarm.AlarmScheduler;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.im.core.push.dispatch.PushDispatcher;
import com.brirevan.im.core.push.domain.DomainManager;
import com.brirevan.im.core.push.reconnect.ReconnectManager;
import com.brirevan.im.core.push.store.RegistInfoStore;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.im.core.push.store.entity.RegistInfo;
import com.brirevan.im.core.push.tcp.TcpTaskClient;
import com.brirevan.log.LogUtil;

public class PushAction implements PushService2 {

    private static final String TAG = LogTag.tag("PushAction");

    /**
     * Static, so every instance and every caller of getPushInfo share one object, and updates from
     * one instance are visible to all of them.
     */
    private static PushInfo pushInfo = new PushInfo();

    private final Context appContext;

    private final Connection connection;

    private final ReconnectManager reconnectManager;

    private final TcpTaskClient tcpConnection;

    private final Handler mainHandler;

    private final RequestEntityFactory requestBuilder;

    private final PushDispatcher pushDispatcher;

    public PushAction(Context context, TcpTaskClient tcpConnection,
                      Handler mainHandler,
                      Connection connection,
                      PushDispatcher pushDispatcher,
                      AlarmTask connectedTimeChangeListener,
                      AlarmScheduler receivingPacketTimeChangeListener) {
        this.connection = connection;
        this.tcpConnection = tcpConnection;
        this.mainHandler = mainHandler;
        // The factory receives the context as passed in, while everything later uses the
        // application context stored below.
        requestBuilder = RequestEntityFactory.getInstance(context);
        appContext = context.getApplicationContext();
        this.pushDispatcher = pushDispatcher;
        reconnectManager = new ReconnectManager(connection,
                connectedTimeChangeListener,
                receivingPacketTimeChangeListener);
        // Seeding pushInfo here means that saveRegistInfo's comparison checks against the stored
        // registration rather than against empty fields.
        loadRegistInfo();
    }

    private void loadRegistInfo() {
        RegistInfo registInfo = RegistInfoStore.loadRegistInfo(appContext);
        // When nothing is stored, the shared pushInfo keeps whatever id and token it already held.
        if (registInfo != null) {
            pushInfo.setRegistId(registInfo.getRegistId());
            pushInfo.setRegistToken(registInfo.getRegistToken());
        } else {
            LogUtil.i(TAG, "registInfo is empty.");
        }
    }

    @Override
    public void recordState(Class<?> stateClazz) {
        // The TCP client receives the class of the state that was just entered, set on each
        // state's onEnter.
        tcpConnection.setTargetType(stateClazz);
    }

    @Override
    public void startService() {
        tcpConnection.triggerLoginFailed();
    }

    @Override
    public void updateServer(String host, String ip, int port) {
        connection.connect(host, ip, port);
    }

    @Override
    public void setPlatform(int platform) {
        reconnectManager.setPlatform(platform);
    }

    @Override
    public void setPkgName(String pkgName) {
        pushDispatcher.setHostPkgName(pkgName);
    }

    @Override
    public void sendData(byte[] secretKey) {
        tcpConnection.setSecretKey(secretKey);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Login state on the TCP client is toggled by the key exchange result and cleared on
        // disconnect.
        tcpConnection.setLoggedIn(enabled);
    }

    @Override
    public void reportException(Throwable e) {
        LogUtil.w(TAG, "TcpError: " + e);
        // A null error is logged and otherwise ignored.
        if (e == null) {
            return;
        }
        // Only a DisconnectedException whose message mentions a read length of -1 makes the domain
        // manager retry its current config; other errors are just logged.
        if (e instanceof DisconnectedException && e.getMessage().contains("readLength = -1")) {
            DomainManager.retryCurrentConfig(appContext);
        }
    }

    public static PushInfo getPushInfo() {
        return pushInfo;
    }

    @Override
    public void setPushCode(int code) {
        // While offline the reason is dropped entirely: no status is recorded and no reconnect is
        // prepared.
        if (!NetUtil.isConnectToNet(appContext)) {
            LogUtil.w(TAG, "network is unreachable, don't need to reconnect.");
            return;
        }
        // The order matters: the status is recorded first, then a config is selected, then a
        // reconnect is prepared with the same reason code.
        DomainManager.updateLastStatus(appContext, code);
        DomainManager.selectCurrentConfig(appContext);
        reconnectManager.prepareReconnect(code);
    }

    @Override
    public void stopService() {
        // Asks the reconnect manager to reconnect immediately.
        reconnectManager.reconnectNow();
    }

    @Override
    public void reconnect() {
        // Cancels the reconnect manager's pending connect task.
        reconnectManager.cancelConnectTask();
    }

    /**
     * 注册
     */
    @Override
    public void sendAck(int platform, final Callback callback) {
        // Registration uses command 1 and sends the host application's package name along with the
        // platform.
        RegistRequestEntity registRequestEntity = requestBuilder.createRegistRequestEntity(appContext, platform,
                appContext.getPackageName());
        Request request = new Request.Builder()
                .setCommand(1)
                .setData(registRequestEntity)
                .build();
        tcpConnection.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Any reply type other than 2 is logged and dropped without calling the callback,
                // so the caller sees neither success nor failure.
                if (response.getResponseType() != 2) {
                    LogUtil.e(TAG, "do nothing ,response type error: " + response.getResponseType());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }

    /**
     * 登录设备
     */
    @Override
    public void loginDevice(int platform, long registId, String token, final Callback callback) {
        // The login entity is built with 0 and null for its first two arguments, and the
        // registration id, token and platform are passed through.
        LoginRequestEntity loginRequestEntity = requestBuilder.createLoginRequestEntity(0, null, registId, token,
                platform);
        Request request = new Request.Builder()
                .setCommand(3)
                .setData(loginRequestEntity)
                .build();
        tcpConnection.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // A type other than 4 is turned into a failure carrying the received type,
                // delivered on the handler thread.
                if (response.getResponseType() != 4) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, new Exception("dataType error,type: " + response.getResponseType()));
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }


    /**
     * 绑定账号
     */
    @Override
    public void registDeviceWithToken(String userId, String userToken, long registId,
                                      final Callback callback) {
        AccountRequestEntity accountRequestEntity = requestBuilder.createBindAccountRequestEntity(userId, userToken,
                registId);
        // Command 5 with no response-type check, so every reply is delivered to onResponse.
        Request request = new Request.Builder()
                .setCommand(5)
                .setData(accountRequestEntity)
                .build();
        tcpConnection.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }


    /**
     * 解绑账号
     */
    @Override
    public void unbindAccount(String userId, String userToken, long registId,
                              final Callback callback) {
        AccountRequestEntity accountRequestEntity = requestBuilder.createUnbindAccountRequestEntity(userId, userToken,
                registId);
        // Unbinding also uses command 5; only the entity built by the factory differs from
        // binding.
        Request request = new Request.Builder()
                .setCommand(5)
                .setData(accountRequestEntity)
                .build();
        tcpConnection.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }


    /**
     * 获取公钥
     */
    @Override
    public void pollServer(final Callback callback) {
        PublicKeyRequestEntity publicKeyRequestEntity = requestBuilder.createPublicKeyRequestEntity();
        // Key fetch uses command 22; a reply of any type other than 23 reaches the caller as a
        // failure.
        Request request = new Request.Builder()
                .setCommand(22)
                .setData(publicKeyRequestEntity)
                .build();
        tcpConnection.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (response.getResponseType() != 23) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, new Exception("dataType error,type: " + response.getResponseType()));
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }


    /**
     * 发送加密后的秘钥
     */
    @Override
    public void sendPacket(byte[] encryptedKey, final Callback callback) {
        EncryptSetRequestEntity encryptSetRequestEntity = requestBuilder.createEncryptSetRequestEntity(encryptedKey);
        // Sends the encrypted key with command 33 and expects reply type 34; transport errors such
        // as PushStatusException are passed to the caller unchanged.
        Request request = new Request.Builder()
                .setCommand(33)
                .setData(encryptSetRequestEntity)
                .build();
        tcpConnection.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (response.getResponseType() != 34) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, new Exception("dataType error,type: " + response.getResponseType()));
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }


    /**
     * 加载服务器配置表
     *
     * @param context 上下文
     * @return 服务器配置表
     */
    @Override
    public DBServerConfigEntity loadServerConfig(Context context) {
        // Returns whatever config the domain manager currently holds; callers handle a null
        // result.
        return DomainManager.loadCurrentConfig(context);
    }

    @Override
    public void saveRegistInfo(long registId, String registToken) {
        // The status becomes REGISTER_SUCCESS only when the id differs and the token is non-empty
        // and differs too; re-saving the same id, for example, leaves the status as it was.
        if (registId != pushInfo.getRegistId()
                && !TextUtils.isEmpty(registToken)
                && !registToken.equals(pushInfo.getRegistToken())) {
            pushInfo.setPushStatus(PushInfo.PUSH_STATUS_REGISTER_SUCCESS);
        }
        // The id and token are always overwritten, and the broadcast goes out whether or not the
        // status changed.
        pushInfo.setRegistId(registId);
        pushInfo.setRegistToken(registToken);
        pushDispatcher.informPushInfo(null, pushInfo);
    }

    /**
     * 更新连接地址和推送状态，并通知推送信息
     */
    @Override
    public void reportError(String domain, String ip, int port, int status) {
        // If the domain or ip is null or the port is 0, the previous address is kept, but the
        // status is still set and broadcast.
        if (domain == null || ip == null || port == 0) {
            // just ignore
        } else {
            pushInfo.setDomain(domain);
            pushInfo.setIp(ip);
            pushInfo.setPort(port);
        }
        pushInfo.setPushStatus(status);
        pushDispatcher.informPushInfo(null, pushInfo);
    }

    @Override
    public long getHeartbeat() {
        // The reported heartbeat value is the connection's connected duration as returned by
        // Connection.
        return connection.getConnectedDuration();
    }
}
