/*
 * Sends one request over a Connection and blocks the calling chain until a matching response
 * arrives, a timeout occurs or the request is cancelled, retrying according to the request's retry
 * count. intercept holds the object monitor while it waits for the logged-in state, which
 * onStateChanged or cancel ends through notify. It then writes the request entities, encrypted
 * when a key is present and the client is logged in, and waits on a ReentrantLock condition that
 * onResponseReceived, the TimeOutAlarm callback or cancel signals. Responses are filtered by
 * request type and RID into a shared list. Their status codes then decide between throwing a
 * PushStatusException and building a Response.
 */
package com.brirevan.im.core.push.tcp;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.call.Interceptor;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.common.request.PayloadRequestEntity;
import com.brirevan.im.core.common.request.RequestTypes;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.utils.EncryptUtil;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.manager.WakeLockManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.im.core.push.state.LoginedState;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TcpInterceptor implements Interceptor {

    private static final String              TAG = LogTag.tag("TcpInterceptor");
    /**
     * Command of the request in flight, set in sendRequest; onResponseReceived uses it to decide
     * how each response is filed.
     */
    private volatile int requestType;
    /**
     * Responses for the current request: cleared at each send, filled by onResponseReceived and
     * read by intercept and buildResponse.
     */
    private volatile List<PushResponse> pushResponses = new ArrayList<>();
    /**
     * Guards the response wait only; waitState uses the object monitor instead, so the two waits
     * use separate locks.
     */
    private ReentrantLock                    lock;
    private Condition                        condition;

    /**
     * Alarm handle for the current await, kept so that a response or the wait's own timeout can
     * cancel it.
     */
    private TimeOutAlarm.TimeOutTag                         timeoutHandle  = null;
    /**
     * Set only by the alarm callback and cleared in awaitResponse before each wait. intercept
     * treats true as a timeout even if responses were gathered.
     */
    private AtomicBoolean                                   timedOut       = new AtomicBoolean(false);
    /**
     * Wake lock taken by the alarm callback and released in intercept's finally block.
     */
    private AtomicReference<WakeLockManager.WakeLockTag>    wakeLockTag    = new AtomicReference<>(null);
    /**
     * Runs when the alarm fires, one second after the await deadline. It takes a TIME_OUT wake
     * lock that intercept releases after the attempt, marks the timeout, stamps
     * DAManager.writeStartTime and wakes any waiter.
     */
    private TimeOutAlarm.TimeOutCallback                    timeoutCallback = new TimeOutAlarm.TimeOutCallback() {
        @Override
        public void onTimeOut() {
            // 超时后开启唤醒锁
            wakeLockTag.compareAndSet(wakeLockTag.get(),
                    WakeLockManager.getInstance(tcpClient.getContext()).acquire(
                            WakeLockType.TIME_OUT.lockName, WakeLockType.TIME_OUT.timeout));
            timedOut.compareAndSet(false, true);

            DAManager.writeStartTime = SystemClock.elapsedRealtime();
            signalWaiters();
        }
    };
    private final Connection connection;
    private final TcpTaskClient tcpClient;

    /**
     * Set once awaitResponse finishes; until the next send clears it, later responses are dropped.
     */
    private volatile boolean           isNotify;
    /**
     * Set when a response or timeout was signalled, so a response that arrives before the await
     * starts (a fast link) is not missed.
     */
    private volatile boolean           signalled;
    /**
     * RID of the last entity sent. For a batch only the last entity's RID is kept, so replies to
     * earlier entities pass only through the type filters.
     */
    private volatile int               rId;
    /**
     * Never reset once set, so every later intercept on this instance skips the send and throws
     * code 2.
     */
    private volatile boolean           canceled;

    /**
     * Pause in milliseconds between retry attempts.
     */
    private static final int WAIT_TIMEOUT_MS = 5000;

    TcpInterceptor(TcpTaskClient tcpClient, Connection connection) {
        this.connection = connection;
        this.tcpClient = tcpClient;
        // The condition belongs to lock, so awaitResponse and signalWaiters must hold lock to use
        // it.
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    void onResponseReceived(PushResponse pushResponse) {
        if (isNotify) {
            LogUtil.w(TAG, " is notify, just return. Response: "
                    + pushResponse.getResponseEntity().toString());
            return;
        }

        // Commands 13 after request 12 and 114 after request 113 are parts of a multi-part reply.
        // They are stored without waking the waiter, and a later response of another command whose
        // RID matches rId wakes it. For heartbeat request 7, any response is accepted and wakes
        // the waiter whatever its RID.
        LogUtil.d(TAG, " request type: " + requestType + " , response command: "
                + pushResponse.getCommand());
        // 分片响应只收集，不唤醒等待
        if ((requestType == 12 &&  pushResponse.getCommand() == 13) ||
                (requestType == 113 && pushResponse.getCommand() == 114)) {
            pushResponses.add(pushResponse);
        } else if (requestType == 7) {
            pushResponses.add(pushResponse);
            signalWaiters();
        } else if (rId == pushResponse.getResponseEntity().getRID()) {
            pushResponses.add(pushResponse);
            signalWaiters();
        } else {
            LogUtil.w(TAG, " rid is error ,response can not added. Response: "
                    + pushResponse.getResponseEntity().toString() + " currentRid: " + rId);
        }
    }

    /**
     * Sets signalled under the lock before signalling, so an awaitResponse that has not yet
     * reached its await sees the flag and skips waiting. It also cancels the current alarm, so a
     * response that arrives in time never triggers the timeout wake lock.
     */
    private void signalWaiters() {
        lock.lock();
        try {
            signalled = true;
            condition.signalAll();
            // 已获取响应，取消超时检测
            if (timeoutHandle != null) {
                tcpClient.getTimeOutAlarm().cancelTimeOut(timeoutHandle);
            }
            LogUtil.d(TAG, "signal all waiting,this:" + this.hashCode());
        } finally {
            lock.unlock();
        }
    }

    /**
     *
     * 等待或继续完成响应请求
     *
     * @return 是否及时响应
     */
    private boolean awaitResponse(long waitTimeoutMs) {
        lock.lock();
        boolean isOnTime = true;
        try {
            LogUtil.i(TAG, "request await start waitTime:" + waitTimeoutMs + ",this:" + this.hashCode());

            // 超时检测时长比等待响应时间长1秒
            timeoutHandle = tcpClient.getTimeOutAlarm().startTimeOut(
                    rId, waitTimeoutMs + 1000, timeoutCallback);
            // Clears a timeout flag left over from an earlier wait on this instance.
            timedOut.compareAndSet(true, false);
            // A signal already received since the send counts as on time without waiting.
            // Otherwise await returns false when waitTimeoutMs passes with no signal. Example: a
            // 10000 ms timeout with 3000 ms spent waiting for login gives a 7000 ms wait and an
            // 8000 ms alarm.
            isOnTime = signalled || condition.await(waitTimeoutMs, TimeUnit.MILLISECONDS);

            // When the condition wait runs out first, the alarm is cancelled so that it does not
            // fire after the attempt.
            if (!isOnTime && timeoutHandle != null) {
                tcpClient.getTimeOutAlarm().cancelTimeOut(timeoutHandle);
            }

            isNotify = true;

            LogUtil.d(TAG, "request await end timeOut:" + timedOut.get() + ",isNotify:" + isNotify + ",this:" + this.hashCode());
        } catch (InterruptedException e) {
            LogUtil.w(TAG, e);
        } finally {
            lock.unlock();
        }
        return isOnTime;
    }

    /**
     * Wakes one thread blocked in waitState once the logged-in state is reached; other states are
     * ignored.
     */
    public void onStateChanged(Class<?> stateClass) {
        if (stateClass == LoginedState.class) {
            synchronized (TcpInterceptor.this) {
                TcpInterceptor.this.notify();
            }
        }
    }

    /**
     * Wakes the response wait and waitState, so intercept sees the flag at once and throws code 2,
     * which is never retried.
     */
    public void cancel() {
        canceled = true;
        signalWaiters();
        synchronized (TcpInterceptor.this) {
            TcpInterceptor.this.notify();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Waits until the logged-in state is reached or the request timeout passes.
     * Returns the time spent waiting.
     */
    private int waitState(Request request) throws Exception {
        // These commands skip the login wait and report zero time spent, so they are sent whatever
        // the current state.
        if (request.getCommand() == 33
                || request.getCommand() == 1
                || request.getCommand() == 3
                || request.getCommand() == 7
                || request.getCommand() == 22
                || request.getCommand() == 20) {
            return 0;
        }


        long nowTime = SystemClock.elapsedRealtime();
        // intercept calls this with the monitor held. wait releases the monitor so that
        // onStateChanged and cancel can enter and notify. Any wakeup or the timeout ends this
        // single wait.
        if (tcpClient.getTargetType() != LoginedState.class && !canceled) {
            LogUtil.i(TAG, "wait state, requestType:"
                    + request.getCommand());
            wait(request.getTimeout());
        }
        long useTime = SystemClock.elapsedRealtime() - nowTime;

        // The measured time, not the state, decides failure: intercept compares it to the request
        // timeout.
        if (useTime >= request.getTimeout()) {
            LogUtil.i(TAG, "waitState timeout, so request failed, requestType:"
                            + request.getCommand());
        } else {
            LogUtil.i(TAG, "wait over, useTime:" + useTime);
        }
        return (int) useTime;
    }

    /**
     * Runs one send-and-wait attempt per loop pass. Every failure except a cancel is retried after
     * a 5 second pause. A negative retry count retries without end; otherwise retryCount is the
     * total number of attempts. Example: retryCount 3 gives three attempts, with the counter going
     * 3 to 2 (retry), 2 to 1 (retry), then 1 to 0 (throw). retryCount 0 or 1 allows one attempt.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws Exception {
        Request request = chain.request();
        LogUtil.d(TAG, "tcp request " + request.toString());
        int reConnectTime = request.getRetryCount();

        do {
            boolean isOnTime = false;
            try {
                int waitTime;
                // The monitor covers the login wait, the send and the response wait, so only one
                // attempt at a time runs on this instance. The monitor stays held while
                // awaitResponse blocks on its own lock.
                synchronized (TcpInterceptor.this) {
                    waitTime = waitState(request);

                    // The response wait gets only the part of the timeout that the login wait
                    // left.
                    if (waitTime < request.getTimeout() && !canceled) {
                        sendRequest(request);

                        // 这些请求不等待响应
                        if (request.getCommand() == 15
                                || request.getCommand() == 36
                                || request.getCommand() == 116) {
                            // break leaves the retry loop at once and skips every check below.
                            // buildResponse then uses the list as it stands right after the send.
                            break;
                        }
                        isOnTime = awaitResponse(request.getTimeout() - waitTime);
                    }
                }

                // Checked first, so a cancel is never reported as a timeout.
                if (canceled) {
                    LogUtil.i(TAG, "tcp request cancel, dataType:"
                            + request.getCommand());
                    throw new PushStatusException(2,
                            request.getCommand(), "canceled.");
                }

                // A fired alarm counts as a timeout even if responses were collected.
                if (timedOut.get()) {
                    LogUtil.d(TAG, "tcp request timeout（timeOut）, dataType:"
                            + request.getCommand());
                    DAManager.writeTimeOut(tcpClient.getContext(), SystemClock.elapsedRealtime(), "timeOut");

                    throw new PushStatusException(1,
                            request.getCommand(), "timeout.");
                }

                // The login wait alone used the whole timeout, so nothing was sent.
                // LoginTimeoutException keeps this case apart from a response timeout.
                if (!isOnTime && waitTime >= request.getTimeout()) {
                    LogUtil.d(TAG, "wait push login timeout,dataType:"
                            + request.getCommand());
                    throw new LoginTimeoutException(1,
                            request.getCommand(), "wait login timeout.");
                }

                // The request was sent, but no signal came within the remaining time.
                if (!isOnTime) {
                    LogUtil.d(TAG, "tcp request timeout（!isOnTime）, dataType:"
                            + request.getCommand());
                    DAManager.writeTimeOut(tcpClient.getContext(), SystemClock.elapsedRealtime(), "!isOnTime");

                    throw new PushStatusException(1,
                            request.getCommand(), "timeout.");
                }

                // Each collected response must carry status 200. The first other code is thrown in
                // a PushStatusException, which the catch below retries like a timeout. For
                // heartbeats the loop stops at the first response.
                for (PushResponse pushResponse : pushResponses) {
                    // 心跳请求不检查状态码，只记录第一个响应
                    ResponseEntity responseEntity = pushResponse.getResponseEntity();
                    if (request.getCommand() != 7) {
                        int statusCode = responseEntity.getCode();
                        if (statusCode != 200) {
                            logResponseFailure(request, responseEntity);
                            throw new PushStatusException(statusCode, request.getCommand(),
                                    "server error, response command:"
                                            + pushResponse.getResponseEntity().getCommand());
                        }
                    } else {
                        LogUtil.i(TAG, "heartbeat response, responseCommand:"
                                + responseEntity.getCommand());
                        break;
                    }
                }

                LogUtil.i(TAG, "tcp request success, dataType:"
                        + request.getCommand());
                break;
            } catch (Exception e) {
                LogUtil.i(TAG, "tcp request failed, dataType:"
                        + request.getCommand());

                // 取消的请求直接抛出
                if (e instanceof PushStatusException
                        && ((PushStatusException) e).getCode() == 2) {
                    throw e;
                } else {
                    // 重试次数小于0时一直重试
                    if (request.getRetryCount() < 0) {
                        // No lock is held while sleeping, because the monitor block has already
                        // been left.
                        Thread.sleep(WAIT_TIMEOUT_MS);
                        continue;
                    } else if (--reConnectTime > 0) {
                        // 未到达重试上限，等待后重新请求
                        Thread.sleep(WAIT_TIMEOUT_MS);
                        continue;
                    } else {
                        throw e;
                    }
                }
            } finally {
                // Runs after every attempt, including retries and the final break. It releases any
                // timeout wake lock and installs a fresh reference, so the next attempt starts
                // with none.
                LogUtil.i(TAG, "intercept finally, wakeLockTag:" + wakeLockTag);
                if (wakeLockTag != null && wakeLockTag.get() != null) {
                    WakeLockManager.getInstance(tcpClient.getContext()).release(wakeLockTag.get());
                    wakeLockTag = new AtomicReference<>(null);
                }
            }
        } while (true);

        // Reached only through a break, after a successful check or for a command that needs no
        // reply.
        return buildResponse(request);
    }

    private void logResponseFailure(Request request, ResponseEntity responseEntity) {
        LogUtil.w(TAG, "response failed, responseCommand:"
                + responseEntity.getCommand() + ", responseRID:" + responseEntity.getRID());
    }

    /**
     * Built only after a successful attempt, so the status is 1. The response type comes from
     * RequestTypes.responseTypeMap, or 0 when the command has no entry.
     */
    private Response buildResponse(Request request) {
        Integer responseType = RequestTypes.responseTypeMap.get(request.getCommand());
        if (null == responseType) {
            responseType = 0;
        }

        Response.Builder responseBuilder = new Response.Builder().setRequest(request)
                .setResponseType(responseType).setStatus(1);

        // These commands expect a single reply, so only the first collected response is used, and
        // more than one is logged as an error.
        if (request.getCommand() == 7
                || request.getCommand() == 22
                || request.getCommand() == 1
                || request.getCommand() == 33
                || request.getCommand() == 3) {
            if (pushResponses.size() > 1) {
                ExceptionUtils.e(TAG, "response error, size:"
                                + pushResponses.size() + ", requestType:" + request.getCommand());
            }

            PushResponse pushResponse = pushResponses.get(0);
            responseBuilder.setResponseEntity(pushResponse.getResponseEntity());
            LogUtil.d(TAG,"responseEntity: "+pushResponse.getResponseEntity().toString());
        } else {
            for (PushResponse pushResponse: pushResponses) {
                LogUtil.d(TAG,"responseEntity: "+pushResponse.getResponseEntity().toString());
            }
            // Every other command passes all collected responses, including the parts of
            // multi-part replies.
            responseBuilder.setPushResponses(pushResponses);
        }

        Response response = responseBuilder.build();
        LogUtil.d(TAG, "tcp request success. buildSuccessResponse:" + response);
        return response;
    }

    /**
     * Clears the list and resets rId, requestType, signalled and isNotify before the first write,
     * so a reply that comes back during the write is filed against this request.
     */
    private void sendRequest(Request request) throws Exception {
        pushResponses.clear();
        if (request.isBatch()) {
            // A batch is a list of entities written back to back. Its last entity supplies the RID
            // whose reply wakes the waiter.
            List<RequestEntity>  requestEntities = (List<RequestEntity>) request.getData();
            RequestEntity        tmpEntity = requestEntities.get(requestEntities.size() - 1);
            rId = tmpEntity.getRID();
            signalled = false;
            requestType = request.getCommand();
            isNotify = false;

            for (RequestEntity entity : requestEntities) {
                writeData(entity.toByteArray());
                LogUtil.i(TAG, "send request entity:" + entity);
            }
        } else {
            RequestEntity requestEntity = (RequestEntity) request.getData();
            rId = requestEntity.getRID();
            signalled = false;
            requestType = request.getCommand();
            isNotify = false;
            writeData(requestEntity.toByteArray());
            LogUtil.i(TAG, "send request entity:" + requestEntity);
        }
    }

    /**
     * Encrypts only when the client is logged in and holds a key; otherwise the bytes are written
     * as they are.
     */
    private void writeData(byte[] data) throws Exception {
        byte[] secretKey = tcpClient.getSecretKey();
        boolean isLogin = tcpClient.isLoggedIn();
        if (secretKey != null && isLogin) {
            data = encryptData(secretKey, data);
        }

        if (data != null) {
            connection.write(data);
        } else {
            LogUtil.e(TAG, "writeData is null.");
        }
    }

    /**
     * XORs the data with the key through EncryptUtil and wraps the result as the payload of a
     * PayloadRequestEntity; the returned bytes are that entity's serialized form.
     */
    public static byte[] encryptData(byte[] secretKey, byte[] data) {
        PayloadRequestEntity payloadRequestEntity = new PayloadRequestEntity();

        byte[] payload = EncryptUtil.xorEncrypt(data,secretKey);
        payloadRequestEntity.setPayload(payload);
        byte[] encryptedData = payloadRequestEntity.toByteArray();
        LogUtil.i(TAG,"encrypt data size:" + (payload == null ? 0 : payload.length));
        return encryptedData;
    }

    @Override
    public String toString() {
        return "TcpInterceptor{" +
                "canceled=" + canceled +
                ", rId=" + rId +
                ", requestType=" + requestType +
                ", pushResponses=" + pushResponses +
                ", isNotify=" + isNotify +
                '}';
    }
}
