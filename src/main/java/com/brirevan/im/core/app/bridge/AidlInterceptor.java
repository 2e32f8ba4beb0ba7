/*
 * Runs as the last stage of an interceptor chain and turns a Request into one call on the remote
 * IPushService, with the request's dataType choosing the method. intercept wraps dispatchRequest
 * in a retry loop. dispatchRequest first blocks in waitForService until PushServiceManager holds a
 * connected service, then dispatches. Blocking and waking share this object's monitor: onBind,
 * which AidlTaskClient calls when the connection arrives, and cancel both call notifyAll on it.
 * Only dataType 7 fills the response body; every other type returns a response carrying just the
 * request and protocol 1.
 */
package com.brirevan.im.core.app.bridge;

import android.content.Context;
import android.os.DeadObjectException;

import com.brirevan.im.core.app.bean.PushCallbackBean;
import com.brirevan.im.core.common.task.Interceptor;
import com.brirevan.im.core.common.task.Request;
import com.brirevan.im.core.common.task.Response;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.IPushService;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * Push服务拦截器
 *
 */
final class AidlInterceptor implements PushServiceManager.ServiceConnectionListener, Interceptor {

    private static final String TAG = LogTag.tag("AidlInterceptor");
    /**
     * This is the pause between attempts in intercept, not a limit on how long one remote call may
     * take.
     */
    private static final int TIMEOUT_MS = 5 * 1000;

    private PushServiceManager pushServiceManager;
    /**
     * It is volatile so a cancel from another thread is seen by intercept and dispatchRequest
     * without holding the lock. Nothing resets it, so once cancelled, every later request through
     * this instance fails.
     */
    private volatile boolean cancelled;
    private Context context;

    public AidlInterceptor(Context context, PushServiceManager pushServiceManager) {
        this.pushServiceManager = pushServiceManager;
        // Holds the application context, whose package name is sent as the sender in
        // handleSendMessage and handleForwardMessage.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onBind() {
        //notify wait thread.
        synchronized (AidlInterceptor.this) {
            // Uses the same monitor as waitForService, so every thread parked there for this
            // interceptor wakes and goes on to the cancelled check and dispatch.
            AidlInterceptor.this.notifyAll();
            LogUtil.i(TAG, "PushService bind success, notifyAll wait thread.");
        }
    }

    @Override
    public void onUnbind() {
        LogUtil.i(TAG, "PushService disconnected.");
    }

    public void cancel() {
        // Set before notify, so a thread woken here sees the flag in dispatchRequest. notifyAll wakes
        // every waiter.
        cancelled = true;
        synchronized (this) {
            this.notifyAll();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws Exception {
        Request request = chain.request();
        // A negative retry count means retry every 5 s until cancelled. Otherwise it is the total
        // number of attempts, at least one. For example, 3 gives up to 3 attempts with two 5 s
        // pauses, and 0 or 1 gives a single attempt.
        int timeOutCount = request.getRetryCount();

        Response.Builder builder = new Response.Builder();
        builder.request(request);
        builder.protocol(1);

        for (; ; ) {
            try {
                dispatchRequest(request, builder);
                LogUtil.i(TAG, "request success, dataType:" + request.getDataType());
                break;
            } catch (Exception exception) {
                LogUtil.i(TAG, "request failed, dataType:" + request.getDataType());
                // With a negative count, cancellation falls through to the counting path. For
                // example, -1 becomes -2, which is <= 0, so the last exception is thrown at once
                // instead of sleeping.
                if (request.getRetryCount() < 0 && !cancelled) {//永久重试
                    // An interrupt during either sleep throws InterruptedException out of
                    // intercept and ends the retries.
                    Thread.sleep(TIMEOUT_MS);
                    continue;
                }
                timeOutCount--;
                if (timeOutCount <= 0) {
                    throw exception;
                }
                Thread.sleep(TIMEOUT_MS);
            }
        }
        // Reached only after a successful dispatch; the builder may already hold a body from
        // dataType 7.
        return builder.build();
    }

    /**
     * Any exception thrown here, including the cancellation below, counts as one failed attempt in
     * intercept's loop.
     */
    private void dispatchRequest(Request request, Response.Builder builder) throws Exception {
        LogUtil.i(TAG, "aidl request start, dataType:" + request.getDataType());
        waitForService();
        if (cancelled) {
            LogUtil.i(TAG, "aidl request cancel, dataType:" + request.getDataType());
            throw new Exception("request canceled.");
        }
        try {
            // Each case reads request.getData with the cast its handler expects. An unknown type
            // is only reported, not thrown, so intercept treats it as a success with no body.
            switch (request.getDataType()) {
                case 1:
                    handleRegisterCallback(request);
                    break;
                case 2:
                    handleSetServerConfigList(request);
                    break;
                case 3:
                    handleSetDetectConfigList(request);
                    break;
                case 4:
                    handleSendMessage(request);
                    break;
                case 5:
                    handleUnbindRequest(request);
                    break;
                case 6:
                    handleForwardMessage(request);
                    break;
                case 7:
                    handleGetPushInfo(request, builder);
                    break;
                case 8:
                    handleSetServerConfig(request);
                    break;
                case 9:
                    handleCheckRequest();
                    break;
                case 10:
                    handleUpdateServerConfig(request);
                    break;
                default:
                    ExceptionUtils.e(TAG, "AidlInterceptor do not deal this type request" + request.getDataType());
                    break;
            }
        } catch (DeadObjectException exception) {
            throw exception;
        } catch (Exception exception) {
            LogUtil.w(TAG, exception);
            throw exception;
        }
    }

    private void handleCheckRequest() throws Exception {
        IPushService pushService = pushServiceManager.getPushService();
        pushService.startPush();
    }

    /**
     * The check before the lock lets an already connected service skip locking entirely.
     */
    private void waitForService() throws Exception {
        if (pushServiceManager.getPushService() == null) {
            synchronized (AidlInterceptor.this) {
                LogUtil.i(TAG, "PushService connecting, waiting...");
                // Called while holding the monitor, so an onBind arriving after the recheck below
                // blocks until wait releases the lock and is not missed. checkService itself
                // decides whether a rebind is actually started.
                pushServiceManager.checkService();
                // Waits with no timeout, until onBind or cancel calls notifyAll, unless the service
                // is already bound or the request is cancelled.
                if (pushServiceManager.getPushService() == null && !cancelled) {
                    wait();
                }
                LogUtil.i(TAG, "PushService connected, stop waiting.");
            }
        }
    }

    /**
     * 解绑Push服务
     */
    private void handleUnbindRequest(Request request) throws Exception {
        // request is not read; the call only stops the remote push.
        IPushService pushService = pushServiceManager.getPushService();
        pushService.stopPush();
    }

    /**
     * 处理发送消息请求
     */
    private void handleSendMessage(Request request) throws Exception {
        IPushService pushService = pushServiceManager.getPushService();
        // For dataType 4 the data must be a PushRequest. Its entity is serialized with toByteArray
        // and sent with the request's timeout.
        PushRequest pushRequest = (PushRequest) request.getData();
        pushService.sendMessage(context.getPackageName(),
                pushRequest.entity().toByteArray(), request.getTimeout());
    }

    /**
     * 处理发送消息请求
     */
    private void handleForwardMessage(Request request) throws Exception {
        IPushService pushService = pushServiceManager.getPushService();
        // For dataType 6 the data must already be a byte array, which is passed through as is.
        pushService.forwardMessage(context.getPackageName(),
                (byte[]) request.getData(), request.getTimeout());
    }

    private void handleGetPushInfo(Request request, Response.Builder builder) throws Exception {
        // The only handler that sets a body: whatever getPushInfo returns for the String held in
        // the request data.
        builder.body(pushServiceManager.getPushService().getPushInfo((String) request.getData()));
    }

    private void handleSetServerConfig(Request request) throws Exception {
        pushServiceManager.getPushService().setServerConfig((ServerConfig) request.getData());
    }

    private void handleUpdateServerConfig(Request request) throws Exception {
        pushServiceManager.getPushService().updateServerConfig((ServerConfig) request.getData());
    }

    private void handleSetServerConfigList(Request request) throws Exception {
        // The raw List is handed to the remote method without any check of its element type.
        List configs = (List) request.getData();
        pushServiceManager.getPushService().setServerConfigList(configs);
    }

    private void handleRegisterCallback(Request request) throws Exception {
        PushCallbackBean pushCallbackBean = (PushCallbackBean) request.getData();
        pushServiceManager.getPushService().registerCallback(pushCallbackBean.bindPkgName,
                pushCallbackBean.pushCallback);
    }

    private void handleSetDetectConfigList(Request request) throws Exception {
        List configs = (List) request.getData();
        pushServiceManager.getPushService().setDetectConfigList(configs);
    }
}
