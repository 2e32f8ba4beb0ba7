/*
 * A TaskClient whose calls are served over AIDL by a push service that PushServiceManager connects
 * to. Each newCall builds an AidlRealCall, which adds its AidlInterceptor here while it runs. The
 * constructor installs itself as the manager's connection listener and fans each bind or unbind
 * out, first to the caller's listener and then to every interceptor currently registered. The list
 * is locked on itself because calls add and remove entries from their own threads while connection
 * callbacks iterate it.
 */
package com.brirevan.im.core.app.bridge;

import android.content.Context;

import com.brirevan.im.core.common.task.Call;
import com.brirevan.im.core.common.task.Interceptor;
import com.brirevan.im.core.common.task.Request;
import com.brirevan.im.core.common.task.TaskClient;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AidlTaskClient extends TaskClient {

    private static final String TAG = LogTag.tag("AidlTaskClient");
    private final Context context;
    private final PushServiceManager pushServiceManager;
    private final PushServiceManager.ServiceConnectionListener connectionListener;
    /**
     * Holds only interceptors of calls created by newCall that have not yet finished getResponse.
     */
    private final List<AidlInterceptor> interceptors = new ArrayList<>();

    public AidlTaskClient(Context context, PushServiceManager pushServiceManager,
                          final PushServiceManager.ServiceConnectionListener listener) {
        // Adds no shared interceptors beyond those TaskClient holds by default.
        this(context, pushServiceManager, null, listener);
    }

    public AidlTaskClient(Context context, PushServiceManager pushServiceManager, List<Interceptor> interceptorList,
                          final PushServiceManager.ServiceConnectionListener listener) {
        super(null, interceptorList);
        this.pushServiceManager = pushServiceManager;
        this.context = context.getApplicationContext();
        this.connectionListener = listener;
        //绑定监听事件分发
        pushServiceManager.setConnectionListener(new PushServiceManager.ServiceConnectionListener() {
            @Override
            public void onBind() {
                // The caller's listener is notified before waiting calls are woken.
                if (connectionListener != null) {
                    connectionListener.onBind();
                } else {
                    LogUtil.w(TAG, "onServiceConnectionListener is null");
                }
                LogUtil.i(TAG, "onServiceConnected. aidlInterceptor total count:" + interceptors.size());
                synchronized (interceptors) {
                    for (AidlInterceptor interceptor : interceptors) {
                        // Wakes calls blocked in waitForService so they can dispatch on the new
                        // connection.
                        interceptor.onBind();
                    }
                }
            }

            @Override
            public void onUnbind() {
                if (connectionListener != null) {
                    connectionListener.onUnbind();
                }
                synchronized (interceptors) {
                    for (AidlInterceptor interceptor : interceptors) {
                        // onUnbind on an interceptor only logs, so calls already waiting keep
                        // waiting for the next bind.
                        interceptor.onUnbind();
                    }
                }
            }
        });
    }

    void addInterceptor(AidlInterceptor interceptor) {
        synchronized (interceptors) {
            interceptors.add(interceptor);
            LogUtil.i(TAG, "aidlInterceptor total count:" + interceptors.size());
        }
    }

    void removeInterceptor(AidlInterceptor interceptor) {
        synchronized (interceptors) {
            interceptors.remove(interceptor);
            LogUtil.i(TAG, "aidlInterceptor total count:" + interceptors.size());
        }
    }

    @Override
    public Call newCall(Request request) {
        return new AidlRealCall(context, this, request, pushServiceManager);
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // After the base shutdown, the service is unbound. It is stopped only when its package is
        // this app's own, as stopPushService checks.
        pushServiceManager.stopAndUnbindPushService();
    }
}
