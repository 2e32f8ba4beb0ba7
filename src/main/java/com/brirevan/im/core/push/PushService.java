/*
 * Runs the long-lived push connection as an Android service. onCreate builds one worker thread, a
 * TCP connection, a task client that sends calls over it, a heartbeat state holder and a
 * connection-event state holder, then links them to each other. Broadcast receivers, alarm tasks
 * and connection callbacks mostly post their work onto workHandler, so the state holders see
 * events one at a time and in arrival order. Client apps bind to get an IPushService binder. Their
 * TLV-encoded requests go through handleAppRequest, and replies or error entities return through
 * PushDispatcher, keyed by package name.
 */
package com.brirevan.im.core.push;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.alarm.AlarmScheduler;
import com.brirevan.im.core.common.alarm.AlarmTask;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.listener.OnConnectListener;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ErrorResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.tlv.TlvBuffer;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.manager.WakeLockManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.push.tcp.TcpTaskClient;
import com.brirevan.im.core.push.tcp.HeartbeatTcpRealCall;
import com.brirevan.im.core.push.tcp.PushDataException;
import com.brirevan.im.core.push.tcp.PushResponseListener;
import com.brirevan.im.core.push.tcp.PushStatusException;
import com.brirevan.im.core.push.domain.DomainManager;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.im.core.push.connection.TcpConnection;
import com.brirevan.im.core.push.dispatch.PushDispatcher;
import com.brirevan.im.core.push.heartbeat.DetectInfoManager;
import com.brirevan.im.core.push.heartbeat.state.HeartContext;
import com.brirevan.im.core.push.heartbeat.state.HeartbeatManager;
import com.brirevan.im.core.push.receiver.AppChangeReceiver;
import com.brirevan.im.core.push.receiver.NetworkReceiver;
import com.brirevan.im.core.push.receiver.ScreenReceiver;
import com.brirevan.im.core.push.state.PushContext;
import com.brirevan.im.core.push.state.PushAction;
import com.brirevan.im.core.push.store.MemoryCache;
import com.brirevan.im.core.push.store.ImDatabaseHelper;
import com.brirevan.im.core.push.store.PushPreferences;
import com.brirevan.im.core.push.store.dao.AccountSessionDao;
import com.brirevan.im.core.push.store.dao.DetectInfoDao;
import com.brirevan.im.core.push.store.dao.ServerConfigDao;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务的主入口
 *
 * <p>长连接的控制中心，不同的状态和事件，触发对应的操作
 *
 * <h2>初始化</h2>
 *
 * <ol> <li>注册Intent广播，接收网络变更、接收屏幕变更、接收包信息（安装、卸载、更新）的广播</li>
 *
 * <li>初始化连接控制、心跳管理、重连管理</li>
 *
 * <li>推送消息分发{@link PushDispatcher}，接受服务端响应，分发应用的回复</li>
 * </ol>
 *
 * <h2>管理控制</h2>
 *
 * <ol> <li>网络状态、屏幕状态和App安装、更新、卸载消息，通知连接事件处理和心跳管理</li>
 * </ol>
 */
public class PushService extends Service {
    private static final String TAG = LogTag.tag("PushService");
    public static final String SERVICE_CLASS_NAME = "com.brirevan.im.core.push.PushService";
    /**
     * Shared by PushService and InnerService below Android O, so both startForeground calls use
     * the same notification id.
     */
    private static final int NOTIFICATION_ID = 1314;

    /**
     * Built with the instance, before onCreate runs. Its methods run on binder threads, not on
     * workHandler, so they reach the managers without posting.
     */
    private IPushService pushStub = new PushServiceBinder();
    /**
     * Receives every connection, network, screen and package event. Almost all of these calls come
     * from Runnables posted to workHandler.
     */
    private PushContext          connectionEventHandler;
    private PushDispatcher                  responseDispatcher;  // 分发推送消息回调
    /**
     * Assigned in onCreate. Each posted Runnable runs in turn on the "deal-event" HandlerThread,
     * which keeps the state holders single-threaded.
     */
    private Handler                         workHandler;         // 单线程处理事件
    private HeartContext                heartbeatManager;    // 心跳管理
    private TcpTaskClient               connectionManager;   // 连接管理
    private AlarmScheduler scheduler;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy. Its registered flag makes a
     * repeated register or unregister return without effect.
     */
    private TestActionReceiver              testReceiver = new TestActionReceiver();

    @Override
    public void onCreate() {
        LogUtil.i(TAG,
                "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid() + ", pkgName:" + getPackageName());

        // The wake lock is held for the whole setup and released on the last line of onCreate, so
        // the device stays awake until the receivers and managers exist.
        WakeLockManager.WakeLockTag onCreateTag = WakeLockManager.getInstance(this)
                .acquire(WakeLockType.PUSH_SERVICE_CREATE.lockName, WakeLockType.PUSH_SERVICE_CREATE.timeout);
        // Foreground promotion is the first step, ahead of any receiver or connection setup.
        raiseForeground();
        registerReceivers(this);
        HandlerThread thread = new HandlerThread("deal-event");
        thread.start();

        // Overridden only to log each message's callback before and after it runs, which shows
        // when queued work starts and ends.
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                LogUtil.i(TAG, "dispatchMessage before:" + msg.getCallback());
                super.dispatchMessage(msg);
                LogUtil.i(TAG, "dispatchMessage after:" + msg.getCallback());
            }
        };
        scheduler = new AlarmScheduler(this);
        responseDispatcher = new PushDispatcher(this);
        // Build order matters. The connection comes first, the task client wraps it, and the
        // heartbeat manager needs the client, handler, connection, its alarm task and the
        // scheduler.
        final Connection connection = new TcpConnection(this);
        connectionManager = createConnectionManager(connection);
        HeartbeatManager heartbeatContext = new HeartbeatManager(connectionManager, workHandler, connection, new HeartbeatAlarmTask(), scheduler);
        heartbeatManager = new HeartContext(this, heartbeatContext);
        // The back-reference from the client to the heartbeat holder can only be set here, after
        // both objects exist.
        connectionManager.setHeartbeatContext(heartbeatManager);
        // PushAction receives the same client, handler, connection, dispatcher and scheduler, plus
        // the reconnect alarm task. PushContext wraps it, and later code reaches it again through
        // getService().
        PushAction connectionService = new PushAction(this, connectionManager, workHandler, connection,
                responseDispatcher, new ReconnectAlarmTask(), scheduler);
        connectionEventHandler = new PushContext(this, connectionService);


        // The listener is attached only after all managers exist, because every callback below
        // dereferences connectionEventHandler, heartbeatManager or connectionManager.
        connection.setConnectListener(new OnConnectListener() {
            @Override
            public void onConnected(final String domain, final String ip, final int port, final long startTime, final long
                    endTime) {
                // On success the domain record and statistics are updated before the event holder
                // is told, so that holder sees an already-updated DomainManager.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DomainManager.onConnectSuccess(getApplicationContext(), domain, ip, port);
                        DAManager.reconnectSuccess(getApplicationContext(), startTime, endTime, connection.getConnectedDuration());
                        connectionEventHandler.onConnected(domain, ip, port, startTime, endTime);
                    }
                });
            }

            @Override
            public void onDisconnected(final Throwable throwable, final int disconnectType) {
                // Disconnect statistics are collected at once on the callback's own thread. The
                // state changes are posted.
                DAManager.collectOnDisconnected(getApplicationContext());  // 记录断开情况
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectionEventHandler.onDisconnected(throwable, disconnectType);
                        // Order on disconnect: the event holder first, then the heartbeat holder
                        // with the same disconnect type, then the task client restarts its
                        // interceptors.
                        heartbeatManager.onTcpDisconnect(disconnectType);
                        connectionManager.startInterceptors();
                    }
                });
            }

            @Override
            public void onStartConnect(final String domain, final String ip, final int port) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The address is marked as connecting in DomainManager before the event
                        // holder learns a connect attempt has begun.
                        DomainManager.markConnecting(getApplicationContext(), domain, ip, port);
                        connectionEventHandler.onStartConnect(domain, ip, port);
                    }
                });
            }

            @Override
            public void onConnectFailed(final String domain, final String ip,
                    final int port, final Exception exception) {

                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the domain failure is recorded first, then the exception
                        // text and connected duration go to statistics, and only then is the event
                        // holder notified.
                        DomainManager.onConnectFailure(getApplicationContext(), domain, ip, port, exception);
                        DAManager.reconnectFailed(getApplicationContext(), exception.toString(), connection.getConnectedDuration());
                        connectionEventHandler.onConnectFailed(domain, ip, port, exception);
                    }
                });
            }
        });

        // 测试广播
        testReceiver.register(getApplicationContext());
        WakeLockManager.getInstance(this).release(onCreateTag);
    }

    /**
     * Creates the task client and attaches two listeners. The Callback receives the outcome of
     * calls sent through the client. The PushResponseListener receives server pushes that carry
     * their own command.
     */
    private TcpTaskClient createConnectionManager(Connection connection) {
        TcpTaskClient connectionManager = new TcpTaskClient(this, connection);
        connectionManager.setTcpCallback(new Callback() {
            @Override
            public void onFailure(final Call call, Exception error) {
                // A failed heartbeat call only restarts the client's interceptors, and does so
                // directly on the callback thread. For other calls, the exception type and code
                // decide what happens.
                if (call instanceof HeartbeatTcpRealCall) { // heartbeat
                    PushService.this.connectionManager.startInterceptors();
                } else {
                    if (error instanceof PushStatusException) {
                        int tcpState = ((PushStatusException) error).getCode();
                        // Only PushStatusException code 1 is acted on: the failed call's command
                        // is passed to the heartbeat holder with false. Per the log text, this
                        // triggers a heartbeat to check that the TCP link is alive.
                        if (tcpState == 1) {
                            LogUtil.i(TAG, "response timeout, send heartbeat check tcp is alive.");
                            workHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    heartbeatManager.onMsgResponse(call.getRequest().getCommand(), false);
                                }
                            });
                        }
                    }

                    if (error instanceof PushDataException) {
                        int dataState = ((PushDataException) error).getCode();
                        // PushDataException code 1 is only logged. No state changes for it.
                        if (dataState == 1) {
                            LogUtil.i(TAG, "wait login timeout");
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response result) {
                // Only heartbeat successes are handled here. Responses to app requests arrive
                // through the Callback that handleAppRequest attaches to each call.
                if (call instanceof HeartbeatTcpRealCall) { // heartbeat
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            heartbeatManager.onHeartbeatResult(true);
                        }
                    });
                }
            }
        });
        connectionManager.setResponseCallback(new PushResponseListener() {
            @Override
            public void onPushResponse(PushResponse directResponse) {
                // Routing is by command: 11 goes to dispatchPushResponse, 35 or 24 go to
                // dispatchToTargets, and any other command is only logged as an error. For
                // example, a push with command 24 goes to dispatchToTargets.
                if (directResponse.getCommand() == 11) {
                    responseDispatcher.dispatchPushResponse(directResponse);
                } else if (directResponse.getCommand() == 35 ||
                        directResponse.getCommand() == 24) {
                    responseDispatcher.dispatchToTargets(directResponse);
                } else {
                    ExceptionUtils.e(TAG, " directResponse is not SYNC_INFORM or SYNC_RESPONSE or VOICE_SLICE, " +
                            "directResponse: " + directResponse);
                }
            }
        });
        return connectionManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG,
                "onDestroy, hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid() + ", pkgName:" + getPackageName());
        // Reports the connection lost before the database is closed. killProcess then ends the
        // whole process, so no code runs after this method.
        if (connectionManager != null) {
            connectionManager.reportConnectionLost();
        }
        // Closing the shared database helper here relies on the process ending right after, since
        // the singleton is not reset.
        ImDatabaseHelper.getInstance(this).close();
        testReceiver.unregister(getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, so each start promotes the service again. START_STICKY
        // asks the system to recreate the service after it is killed, and that restart delivers a
        // null intent, which is why intent is checked before logging.
        raiseForeground();
        if (intent != null) {
            LogUtil.i(TAG,
                    "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid() + ", pkgName:" + intent.getPackage());
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        LogUtil.i(TAG,
                "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid() + ", pkgName:" + intent.getPackage());
        LogUtil.i(TAG, "onBind,intent bundle:" + intent.getExtras());

        // The bind intent is handled on the worker thread while the binder is returned at once, so
        // the client's bind can complete before handleIntent and heartbeat onConnected have run.
        // Android calls onBind only once per distinct Intent; later binds with an equal Intent get
        // the cached binder without reaching this method.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionEventHandler.handleIntent(intent);
                heartbeatManager.onConnected(intent);
            }
        });
        return pushStub.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG,
                "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid() + ", pkgName:" + intent.getPackage());
        // The default onUnbind returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.i(TAG,
                "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid() + ", pkgName:" + intent.getPackage());
        super.onRebind(intent);
    }


    /**
     * Registers, in order, package-change, screen and network receivers. Each one reports through
     * a listener that posts to workHandler.
     */
    private void registerReceivers(Context context) {
        registerAppChangeReceiver(context);
        registerScreenReceiver(context);
        registerNetworkReceiver(context);
    }

    private void registerNetworkReceiver(final Context context) {
        NetworkReceiver networkReceiver = new NetworkReceiver(new NetworkReceiver.ConnectivityListener() {
            @Override
            public void onNetworkConnected() {
                // The wake lock is acquired on the receiver's thread and released inside the
                // posted Runnable, after onNetOn. This keeps the device awake while the event
                // waits in the queue. startTime measures that wait, which the log prints.
                final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(context).acquire(WakeLockType.NET_ON.lockName,
                        WakeLockType.NET_ON.timeout);
                final long startTime = SystemClock.elapsedRealtime();
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "onNetOn Waiting time = " + (SystemClock.elapsedRealtime() - startTime));
                        connectionEventHandler.onNetOn();
                        WakeLockManager.getInstance(context).release(tag);
                    }
                });
            }

            @Override
            public void onNetworkDisconnected() {
                // Network loss is posted without a wake lock, unlike network gain.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectionEventHandler.onNetOff();
                    }
                });
            }
        });
        networkReceiver.register(context);
    }

    private void registerAppChangeReceiver(Context context) {
        // Mapping as written: added calls onRegisterKeyReceived, replaced calls onTokenReceived,
        // and removed calls onPkgChanged. All three are posted with the package name.
        AppChangeReceiver appChangeReceiver = new AppChangeReceiver(new AppChangeReceiver.PackageChangeListener() {
            @Override
            public void onPackageAdded(final String packageName) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectionEventHandler.onRegisterKeyReceived(packageName);
                    }
                });
            }

            @Override
            public void onPackageReplaced(final String packageName) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectionEventHandler.onTokenReceived(packageName);
                    }
                });
            }

            @Override
            public void onPackageRemoved(final String packageName) {
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectionEventHandler.onPkgChanged(packageName);
                    }
                });
                // Called directly instead of being posted, so dropping the package from the
                // dispatcher is not ordered with the worker-thread events, and it can happen
                // before onPkgChanged runs.
                responseDispatcher.removePackageInfo(packageName);
            }
        });
        appChangeReceiver.register(context);
    }

    private void registerScreenReceiver(Context context) {
        ScreenReceiver receiver = new ScreenReceiver(new ScreenReceiver.ScreenListener() {
            @Override
            public void onScreenOn() {
                LogUtil.d(TAG, "screen on");
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Screen on sends onTimeout to the event holder. The heartbeat holder gets
                        // onScreenOn only when the TCP connection reports it is connected at that
                        // moment.
                        connectionEventHandler.onTimeout();
                        if (connectionManager.getTcpConnection().isConnected()) {
                            heartbeatManager.onScreenOn();
                        }
                    }
                });
            }

            @Override
            public void onScreenOff() {
                LogUtil.d(TAG, "screen off");
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Screen off is reported to the event holder as onRetry. The heartbeat
                        // holder is not notified.
                        connectionEventHandler.onRetry();
                    }
                });
            }
        });
        receiver.register(context);
    }

    private void raiseForeground() {
        // From Android O onward, promotion is delegated to ForegroundUtil. Below O, the service
        // enters the foreground with an empty Notification under NOTIFICATION_ID and then starts
        // InnerService, which uses the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.d(TAG, "PushService do raisePriority fore ground sdk: " + Build.VERSION.SDK_INT);
            ForegroundUtil.popupForeground(this);
        } else {
            Notification notification = new Notification();
            LogUtil.d(TAG, "start fore ground sdk: " + Build.VERSION.SDK_INT);
            startForeground(NOTIFICATION_ID, notification);
            startInnerService();
        }
    }

    private void startInnerService() {
        Intent intent = new Intent(this, PushService.InnerService.class);

        // Exceptions from starting the service are logged and not rethrown, so onCreate and
        // onStartCommand carry on. A null ComponentName means the system found no service to
        // start.
        try {
            ComponentName componentName;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtil.i(TAG, "InnerService startForegroundService for 8.0");
                componentName = startForegroundService(intent);
            } else {
                componentName = startService(intent);
            }
            if (null == componentName) {
                LogUtil.e(TAG, "start Push InnerService failed.");
            } else {
                LogUtil.i(TAG, "start Push InnerService success.");
            }
        } catch (Exception e) {
            ExceptionUtils.e(TAG, "startInnerService error: " + e);
        }
    }

    private class PushServiceBinder extends IPushService.Stub {

        @Override
        public void setServerConfig(ServerConfig serverConfig) throws RemoteException {
            // A single config is wrapped in a one-element list so that refreshServerConfigs can
            // replace the stored configs, and then the event holder's rejectInit is called.
            List<ServerConfig> list = new ArrayList<ServerConfig>();
            list.add(serverConfig);
            DomainManager.refreshServerConfigs(PushService.this, list);
            LogUtil.i(TAG, "clear push all native or cache configs and set new serverConfigInfo.");
            connectionEventHandler.rejectInit();
        }

        @Override
        public void updateServerConfig(ServerConfig serverConfig) throws RemoteException {
            LogUtil.d(TAG, "ServerConfig: " + serverConfig);
            // Only the domain, ip and port of the config are passed on, to
            // PushAction.updateServer.
            connectionEventHandler.getService()
                    .updateServer(serverConfig.getDomain(), serverConfig.getIp(), serverConfig.getPort());
        }

        @Override
        public void registerCallback(String pkg, PushCallback callback) throws RemoteException {
            // Callbacks are keyed by package name. dispatchData uses that name to route replies
            // from handleAppRequest.
            responseDispatcher.registerPushCallback(pkg, callback);
        }

        @Override
        public void setServerConfigList(List<ServerConfig> serverList) throws RemoteException {
            DomainManager.refreshServerConfigs(PushService.this, serverList);
        }

        @Override
        public void setDetectConfigList(List<DetectConfig> detectConfigs) throws RemoteException {
            DetectInfoManager.refreshDetectConfig(PushService.this, detectConfigs);
        }

        @Override
        public PushInfo getPushInfo(String pkgName) throws RemoteException {
            // pkgName is not used. Every caller gets the same static PushInfo.
            return PushAction.getPushInfo();
        }

        @Override
        public void sendMessage(final String pkgName, byte[] data, int id) throws RemoteException {
            // A null package is dropped because replies are routed by package name. The whole data
            // array is parsed as one TLV entity, whose command becomes the request command, while
            // id comes from the caller.
            if (pkgName == null) {
                ExceptionUtils.e(TAG, "pkgName is null.");
                return;
            }
            try {
                final RequestEntity requestEntity = TLVObjectUtil.parseRequestEntity(data);
                Request request = new Request.Builder().setData(requestEntity)
                        .setCommand(requestEntity.getCommand()).setId(id).build();
                handleAppRequest(pkgName, request);
            } catch (Throwable throwable) {
                LogUtil.e(TAG, throwable);
            }
        }

        @Override
        public void forwardMessage(final String pkgName, byte[] data, int id)
                throws RemoteException {
            if (pkgName == null) {
                ExceptionUtils.e(TAG, "pkgName is null.");
                return;
            }
            // data holds a run of TLV records. Each non-empty record is parsed into an entity,
            // while null and empty records are skipped. The batch request takes its command from
            // the last parsed entity: for three records, the list holds three entities and the
            // command is the third's. When no record yields an entity, entity stays null, the
            // resulting exception is caught below, and nothing is sent.
            TlvBuffer buffer = new TlvBuffer();
            try {
                buffer.write(data);
                List<RequestEntity> requestEntities = new ArrayList<>();
                RequestEntity entity = null;
                while (buffer.hasNext()) {
                    byte[] next = buffer.next();
                    if (next != null && next.length > 0) {
                        entity = TLVObjectUtil.parseRequestEntity(next);
                        requestEntities.add(entity);
                    }
                }
                Request request =
                        new Request.Builder().setData(requestEntities)
                                .setCommand(entity.getCommand()).setBatch(true).setId(id).build();
                handleAppRequest(pkgName, request);
            } catch (Throwable throwable) {
                LogUtil.e(TAG, throwable);
            }
        }


        @Override
        public void startPush() throws RemoteException {
            LogUtil.d(TAG, "clear native data");

            // Clears stored detect info, account sessions and server configs, then preferences and
            // the memory cache. After that the current connection is reported lost. No new
            // connection is opened from this method.
            DetectInfoDao.getInstance(PushService.this).deleteAll();
            AccountSessionDao.getInstance(PushService.this).deleteAll();

            ServerConfigDao.getInstance(PushService.this).deleteAll();
            PushPreferences.getInstance(PushService.this).clear();
            MemoryCache.clearAll();

            if (connectionManager != null) {
                connectionManager.reportConnectionLost();
            }

        }

        @Override
        public void stopPush() throws RemoteException {
            // Only logs. It changes no state.
            LogUtil.d(TAG, "do nothing on destroy.");
        }
    }

    /**
     * Enqueues the request on the task client. The callback turns the outcome into bytes for the
     * requesting package: an ErrorResponseEntity on failure, or the raw TLV of each response on
     * success.
     */
    private void handleAppRequest(final String pkgName, Request request) {
        LogUtil.d(TAG, "app request: " + request);
        connectionManager.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Exception error) {
                RequestEntity entity = null;
                ErrorResponseEntity errorResponse = new ErrorResponseEntity();
                // For commands 9 and 40, the data may be a batch list, and the RID comes from its
                // last entity. For example, a batch of three entities reports the third one's RID.
                // An empty list leaves entity null, so no RID is set.
                if (call.getRequest().getCommand() == 9 ||
                        call.getRequest().getCommand() == 40) {
                    // 批量请求取最后一个请求的RID
                    if (call.getRequest().getData() instanceof List) {
                        List<RequestEntity> requestEntityList = (List<RequestEntity>) call.getRequest().getData();
                        if (requestEntityList != null && requestEntityList.size() > 0) {
                            entity = requestEntityList.get(requestEntityList.size() - 1);
                        }
                    } else {
                        entity = (RequestEntity) call.getRequest().getData();
                    }
                } else {
                    entity = (RequestEntity) call.getRequest().getData();
                }
                if (entity != null) {
                    errorResponse.setRID(entity.getRID());
                }
                // The error code comes from PushStatusException or PushDataException when the
                // error is one of those. Any other exception gets code 7.
                if (error instanceof PushStatusException) {
                    PushStatusException exception = (PushStatusException) error;
                    LogUtil.d(TAG, "ServerException: " + exception.getMessage());
                    errorResponse.setCode(exception.getCode());
                } else if (error instanceof PushDataException) {
                    PushDataException customException = (PushDataException) error;
                    LogUtil.d(TAG, "PushException: " + customException.getMessage());
                    errorResponse.setCode(customException.getCode());
                } else {
                    errorResponse.setCode(7);
                }
                responseDispatcher.dispatchData(pkgName, errorResponse.toByteArray());
            }

            @Override
            public void onResponse(Call call, Response result) {
                // A null list is logged and nothing is dispatched, so the app gets no reply. Each
                // response with null TLV data is skipped. Command 13 goes to dispatchToTargets,
                // and any other command sends its raw TLV bytes to the requesting package only.
                List<PushResponse> pushResponses = (List<PushResponse>) result.getPushResponses();
                if (pushResponses == null) {
                    LogUtil.e(TAG, "pushResponses is null.");
                    return;
                }
                for (PushResponse pushRsp : pushResponses) {
                    if (pushRsp.getTlvData() == null) {
                        LogUtil.w(TAG, "responseData is null, requestType:" + call.getRequest().getCommand());
                         continue;
                    }
                    if(pushRsp.getCommand() == 13){
                        LogUtil.i(TAG, "request pkgName: " + pkgName + " inform response, responseEntity:" + pushRsp.getResponseEntity());
                        responseDispatcher.dispatchToTargets(pushRsp);
                    } else {
                        LogUtil.i(TAG, "request pkgName: " + pkgName + " inform response, responseEntity:" + pushRsp.getResponseEntity());
                        responseDispatcher.dispatchData(pkgName, pushRsp.getTlvData());
                    }
                }
            }
        });
    }

    /**
     * 测试广播，用于修改参数，伪造错误等
     */
    public class TestActionReceiver extends BroadcastReceiver {
        /**
         * Each action string triggers one test operation in onReceive. All seven are added to one
         * IntentFilter.
         */
        private final String customAction = "com.brirevan.im.test.custom";
        private final String disconnectAction = "com.brirevan.im.test.disconnect";
        private final String reconnectAction = "com.brirevan.im.test.reconnect";
        private final String heartbeatSendAction = "com.brirevan.im.test.heartbeat_send";
        private final String heartbeatTimeoutAction = "com.brirevan.im.test.heartbeat_timeout";
        private final String heartbeatSuccessAction = "com.brirevan.im.test.heartbeat_success";
        private final String heartbeatStateAction = "com.brirevan.im.test.switch.heartbeat.state";
        private boolean registered;

        public synchronized void register(Context context) {
            LogUtil.d(TAG, "regist test broadcast");
            if (registered) {
                return;
            }
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(customAction);
            filter.addAction(disconnectAction);
            filter.addAction(reconnectAction);
            filter.addAction(heartbeatSendAction);
            filter.addAction(heartbeatTimeoutAction);
            filter.addAction(heartbeatSuccessAction);
            filter.addAction(heartbeatStateAction);
            // From Android 13 onward, the receiver is registered with RECEIVER_NOT_EXPORTED, so it
            // only receives broadcasts from the system or from this app. Older versions use the
            // plain registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        public synchronized void unregister(Context context) {
            LogUtil.d(TAG, "unRegist broadcast");
            if (!registered) {
                return;
            }
            registered = false;
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a handler, onReceive runs on the main thread. The heartbeat and
            // connection calls below are therefore not posted to workHandler, unlike the other
            // event paths.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            LogUtil.i(TAG, "receive test action:" + action);
            if (action.equals(customAction)) {
                // Passes a fixed host and port to DomainManager.dealDNSError.
                DomainManager.dealDNSError(context, "gateway.example", 8001);
            } else if (action.equals(disconnectAction)) {
                // disconnect_type defaults to 0 when absent and is passed straight to the
                // connection's disconnect.
                int disconnectType = intent.getIntExtra("disconnect_type", 0);
                LogUtil.i(TAG, "disconnect_type: " + disconnectType);
                connectionManager.getTcpConnection().disconnect(disconnectType);
            } else if (action.equals(reconnectAction)) {
                int reconnectPushCode = intent.getIntExtra("reconnect_reason", 0);
                LogUtil.i(TAG, "disconnect_type: " + reconnectPushCode);
                // reconnect_reason, default 0, becomes the push code on the PushAction held by the
                // event holder.
                connectionEventHandler.getService().setPushCode(reconnectPushCode);
            } else if (action.equals(heartbeatSendAction)) {
                heartbeatManager.sendHeartbeat();
            } else if (action.equals(heartbeatTimeoutAction)) {
                heartbeatManager.onHeartbeatResult(false);
            } else if (action.equals(heartbeatSuccessAction)) {
                heartbeatManager.onHeartbeatResult(true);
            } else if (action.equals(heartbeatStateAction)) {
                // heartbeat_state values 0 to 4 select the idle, inactive, active, adaptive or
                // stable state. Other values change nothing, and a missing extra selects idle.
                int state = intent.getIntExtra("heartbeat_state", 0);
                LogUtil.i(TAG, "heartbeat_state: " + state);
                if (state == 0) {
                    heartbeatManager.switchState(heartbeatManager.idleState);
                } else if (state == 1) {
                    heartbeatManager.switchState(heartbeatManager.inactiveState);
                } else if (state == 2) {
                    heartbeatManager.switchState(heartbeatManager.activeState);
                } else if (state == 3) {
                    heartbeatManager.switchState(heartbeatManager.adaptiveState);
                } else if (state == 4) {
                    heartbeatManager.switchState(heartbeatManager.stableState);
                }
            }
        }
    }

    /**
     * Started only from startInnerService. It enters the foreground with the same NOTIFICATION_ID
     * as PushService, or uses ForegroundUtil on O and later, and then calls stopSelf right away in
     * onCreate.
     */
    public static class InnerService extends Service {
        private static final String TAG = LogTag.tag("InnerService");

        @Override
        public void onCreate() {
            LogUtil.i(TAG,
                    "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtil.d(TAG, "InnerService do raisePriority fore ground sdk: " + Build.VERSION.SDK_INT);
                ForegroundUtil.popupForeground(this);
            } else {
                startForeground(NOTIFICATION_ID, new Notification());
            }
            stopSelf();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtil.i(TAG,
                    "hashCode:" + hashCode() + "startId:" + startId);
            // START_NOT_STICKY: the system does not recreate this service after killing it.
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            LogUtil.i(TAG,
                    "hashCode:" + hashCode());
            // Returning null means clients cannot bind to this service.
            return null;
        }

        @Override
        public void onDestroy() {
            LogUtil.i(TAG,
                    "hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid());
        }
    }

    /**
     * Run by the shared AlarmScheduler for the heartbeat manager. The wake lock covers the time
     * from the alarm until the posted sendHeartbeat has finished on the worker thread.
     */
    private class HeartbeatAlarmTask extends AlarmTask {

        @Override
        public void execute() {
            super.execute();
            final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(PushService.this)
                    .acquire(WakeLockType.ALARM_SCHEDULER.lockName, WakeLockType.ALARM_SCHEDULER.timeout);
            DAManager.heartAlarmWake();
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "ready to send a heartbeat,current heartbeat state:" +
                            heartbeatManager.getStateName());
                    heartbeatManager.sendHeartbeat();
                    WakeLockManager.getInstance(PushService.this).release(tag);
                }
            });
        }
    }

    /**
     * Run by the AlarmScheduler for PushAction. It posts onReconnect under a wake lock that is
     * released after the reconnect call returns.
     */
    public class ReconnectAlarmTask extends AlarmTask {

        @Override
        public void execute() {
            super.execute();
            final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(PushService.this)
                    .acquire(WakeLockType.ALARM_SCHEDULER.lockName, WakeLockType.ALARM_SCHEDULER.timeout);
            LogUtil.i(TAG, "reconnect scheduler.");
            DAManager.connectAlarmWake();
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectionEventHandler.onReconnect();
                    WakeLockManager.getInstance(PushService.this).release(tag);
                }
            });
            // Recorded right after posting, so this statistic marks when the reconnect was queued,
            // not when onReconnect finished.
            DAManager.reconnectExecute();
        }
    }
}
