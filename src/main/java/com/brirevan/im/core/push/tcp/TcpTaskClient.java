/*
 * Client that owns a Connection, decodes each packet it reads into a PushResponse and dispatches
 * it. A read goes through parseRequest for the TLV parse and then decodeResponse, which
 * XOR-decrypts command 32 with the secret key. Command 8 triggers heartbeat broadcasts, other
 * commands notify the heart context, and commands 11, 35 and 24 go only to responseCallback. Every
 * other response is offered to all registered TcpInterceptors. newCall builds the calls that add
 * and remove those interceptors in the shared list. Malformed or undecodable data disconnects with
 * code 3.
 */
package com.brirevan.im.core.push.tcp;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Client;
import com.brirevan.im.core.common.call.Interceptor;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.listener.OnDataListener;
import com.brirevan.im.core.common.request.PayloadRequestEntity;
import com.brirevan.im.core.common.request.TLVObject;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.HeartBeatResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.utils.EncryptUtil;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.im.core.push.heartbeat.state.HeartContext;
import com.brirevan.im.core.push.state.DisconnectedState;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TcpTaskClient extends Client {

    private final static String logTag = LogTag.tag("TcpTaskClient");
    /**
     * Volatile because it is written by the state machine and read by calls on other threads.
     */
    private volatile Class<?> targetType;
    private TimeOutAlarm timeOutAlarm;
    private final Connection connection;
    /**
     * Guarded by synchronizing on the list itself. Every add, remove and iteration holds that
     * lock, so calls created on other threads can change it while reads are dispatched.
     */
    private final List<TcpInterceptor> interceptors = new ArrayList<>();
    /**
     * Package-private so calls read it directly. It stays null until setTcpCallback is called.
     */
    Callback tcpCallback;

    private Context context;

    private volatile boolean loggedIn;

    private PushResponseListener responseCallback;

    private HeartContext heartContext;


    private byte[] secretKey;

    private TcpTaskClient(Connection connection, List<Interceptor> clientInterceptors) {
        super(null,clientInterceptors);
        this.connection = connection;
        // The listener reads the context field when it fires, so it relies on the public
        // constructor having assigned it.
        connection.setDataListener(new OnDataListener() {

            @Override
            public void onWrite(int length) {
                DAManager.addWriteBytes(context,length);
            }

            @Override
            public void onRead(byte[] data) {
                TLVObject requestEntity;
                try {
                    requestEntity = parseRequest(data);
                    if (requestEntity == null) {
                        LogUtil.e(logTag,"entity is null.");
                        return;
                    }

                    // Returns null when decodeResponse has already disconnected because of a bad
                    // entity or failed decryption.
                    PushResponse pushResponse = decodeResponse(requestEntity,data);

                    if (pushResponse == null) {
                        LogUtil.e(logTag,"pushResponse is null.");
                        return;
                    }

                    int command = pushResponse.getCommand();
                    LogUtil.i(logTag, "receive response command:" + command +"，entity"+pushResponse.getResponseEntity());
                    // A heartbeat response does not return here, so it still falls through to the
                    // interceptors below, where the pending heartbeat call can complete.
                    if (command == 8) {
                        sendHeartbeatBroadcast();
                        broadcastServerStatus(pushResponse);
                    }

                    // Only non-heartbeat reads count as data activity for the heart context.
                    if (heartContext != null && command != 8 ) {
                        heartContext.onDataRead(command);
                    }

                    // Server-pushed commands skip the interceptors. responseCallback must be set
                    // before these arrive; otherwise the exception is only logged by the catch
                    // below.
                    if (command == 11 || command == 35 || command == 24) {
                        responseCallback.onPushResponse(pushResponse);
                        return;
                    }

                    synchronized (interceptors) {
                        // Each registered interceptor is offered every response while the list
                        // lock is held, so concurrent add or remove waits until dispatch ends.
                        for (TcpInterceptor interceptor : interceptors) {
                            interceptor.onResponseReceived(pushResponse);
                        }
                    }
                }catch (Throwable e) {
                    LogUtil.e(logTag,e);
                }finally {
                    // Raw byte counts are recorded even for packets that were dropped or failed.
                    DAManager.addReadBytes(data.length);
                }
            }
        });
    }

    public TcpTaskClient(Context context, Connection connection) {
        this(connection,null);
        this.context = context;
        this.timeOutAlarm = new TimeOutAlarm(context);
    }

    public Context getContext() {
        return context;
    }

    void addInterceptor(TcpInterceptor interceptor) {
        LogUtil.d(logTag, " addTcpInterceptors: "+interceptor	);
        synchronized (interceptors) {
            interceptors.add(interceptor);
            LogUtil.i(logTag, "tcpInterceptor total count:"+interceptors.size());
        }
    }

    void removeInterceptor(TcpInterceptor interceptor) {
        LogUtil.d(logTag, " removeInterceptors: "+interceptor);
        synchronized (interceptors) {
            interceptors.remove(interceptor);
            LogUtil.i(logTag, "tcpInterceptor total count:"+interceptors.size());
        }
    }

    public void setTcpCallback(Callback tcpCallback) {
        this.tcpCallback = tcpCallback;
    }

    public void setResponseCallback(PushResponseListener responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * Cancels each interceptor currently registered, under the list lock.
     */
    public void startInterceptors() {
        synchronized (interceptors) {
            for (TcpInterceptor interceptor : interceptors) {
                interceptor.cancel();
            }
        }
    }

    public void setTargetType(Class<?> type) {
        this.targetType = type;
        // Only a move to DisconnectedState is forwarded to the interceptors; other target types
        // are just stored.
        if (type == DisconnectedState.class) {
            synchronized (interceptors) {
                for (TcpInterceptor interceptor : interceptors) {
                    interceptor.onStateChanged(type);
                }
            }
        }
    }

    Class<?> getTargetType() {
        return targetType;
    }

    private void sendHeartbeatBroadcast() {
        Intent intent = new Intent();
        // No package is set on this intent, unlike the server-status broadcast below.
        intent.setAction("com.brirevan.sync.heartbeat_success");
        context.sendBroadcast(intent);
        LogUtil.d(logTag, "send broadcast on heartbeat response successful");
    }

    private void broadcastServerStatus(PushResponse pushResponse) {
        // The cast assumes that a command 8 entity is a HeartBeatResponseEntity. If it is not, the
        // ClassCastException is caught and logged in onRead.
        HeartBeatResponseEntity heartBeatResponseEntity = (HeartBeatResponseEntity) pushResponse.getResponseEntity();
        if (heartBeatResponseEntity.flushStatus()) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("com.brirevan.im.core.server_error");
            intent.putExtra("server_status_code", heartBeatResponseEntity.getServerStatus());
            context.sendBroadcast(intent);
            LogUtil.w(logTag, "heartbeat response find server status changed:" + heartBeatResponseEntity + ","
                    + "send broadcast,action:" + intent.getAction());
        }
    }

    /**
     * Returns null after disconnecting with code 3 when the bytes cannot be parsed as a TLV
     * entity. Code 3 is used for malformed data, and reportConnectionLost uses 4.
     */
    private TLVObject parseRequest(byte[] data) {
        TLVObject requestEntity = null;

        try {
            requestEntity = TLVObjectUtil.parseEntity(data);
        } catch (Throwable e) {
            LogUtil.e(logTag, "data format error:" + Arrays.toString(data));
            connection.disconnect(3);
            return null;
        }

        return requestEntity;
    }

    public void reportConnectionLost() {
        connection.disconnect(4);
    }

    /**
     * The key is needed to decrypt command 32 packets, so it must be set before any encrypted data
     * arrives.
     */
    public synchronized void setSecretKey(byte[] secretKey) {
        this.secretKey = secretKey;
    }

    synchronized byte[] getSecretKey() {
        return secretKey;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setHeartbeatContext(HeartContext heartContext) {
        this.heartContext = heartContext;
    }

    public void triggerLoginFailed() {
        if (heartContext != null) {
            // A failed login is reported to the heart context through its onLogin hook.
            heartContext.onLogin();
        }else {
            LogUtil.w(logTag,"heartContext is null,trigger logined failed!!!");
        }
    }

    private PushResponse decodeResponse(TLVObject requestEntity,byte []data) {

        PushResponse pushResponse = null;

        int command = requestEntity.getCommand();

        // Command 32 wraps an encrypted payload. It is XOR-decrypted with secretKey and parsed
        // again, and the PushResponse keeps the decrypted bytes rather than the raw packet.
        if (command == 32) {
            LogUtil.i(logTag, "decode encrypt data");
            if (secretKey == null) {
                ExceptionUtils.e(logTag,"tlv error when secretKey is null.");
                connection.disconnect(3);
                return null;
            }
            byte[] payload = ((PayloadRequestEntity) requestEntity).getPayload();
            byte[] decryptData = EncryptUtil.xorDecrypt(payload, secretKey);
            ResponseEntity responseEntity;
            try {
                responseEntity = TLVObjectUtil.parseResponseEntity(decryptData);
                pushResponse = new PushResponse(responseEntity,decryptData);
            } catch (Throwable e) {
                LogUtil.e(logTag, e);
                connection.disconnect(3);
            }
        }else  {
            LogUtil.d("decode no encrypt data");
            // Unencrypted packets must already be ResponseEntity instances. The PushResponse keeps
            // the original bytes.
            if (requestEntity instanceof ResponseEntity) {
                ResponseEntity responseEntity = (ResponseEntity) requestEntity;
                pushResponse = new PushResponse(responseEntity,data);
            }else {
                ExceptionUtils.e(logTag,"a strange error happened:"+requestEntity);
                connection.disconnect(3);
            }
        }

        return pushResponse;
    }

    @Override
    public Call newCall(Request request) {
        // Command 7 requests become heartbeat calls, so only one of them can be in flight.
        if (request.getCommand() == 7) {
            return new HeartbeatTcpRealCall(this,request,connection);
        }else {
            return new TcpRealCall(this,request,connection);
        }
    }

    public Connection getTcpConnection() {
        return connection;
    }

    public TimeOutAlarm getTimeOutAlarm() {
        return timeOutAlarm;
    }

}
