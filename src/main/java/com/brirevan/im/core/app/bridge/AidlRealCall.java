/*
 * Executes one AIDL request on behalf of AidlTaskClient. Each call owns a fresh AidlInterceptor
 * and registers it with the client so connection events can wake it. getResponse runs the client's
 * shared interceptors followed by that AidlInterceptor, and unregisters it when the chain ends, on
 * success or failure. Cancellation is entirely the interceptor's flag.
 */
package com.brirevan.im.core.app.bridge;

import android.content.Context;

import com.brirevan.im.core.common.task.AidlCall;
import com.brirevan.im.core.common.task.Interceptor;
import com.brirevan.im.core.common.task.RealInterceptorChain;
import com.brirevan.im.core.common.task.Request;
import com.brirevan.im.core.common.task.Response;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AidlRealCall extends AidlCall {

    private static final String TAG = LogTag.tag("AidlRealCall");
    private final AidlTaskClient taskClient;
    private final AidlInterceptor aidlInterceptor;

    public AidlRealCall(Context context, AidlTaskClient client, Request request, PushServiceManager pushServiceManager) {
        super(client, request);
        taskClient = client;
        aidlInterceptor = new AidlInterceptor(context, pushServiceManager);
        // Registered at construction so that onBind reaches this interceptor from the moment the
        // call exists.
        client.addInterceptor(aidlInterceptor);
    }

    @Override
    public void cancel() {
        aidlInterceptor.cancel();
    }

    @Override
    public boolean isCanceled() {
        return aidlInterceptor.isCancelled();
    }

    @Override
    protected Response getResponse() throws Exception {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(client.interceptors());
        // Appended last so it is the stage that actually talks to the service; the client's own
        // interceptors run before it.
        interceptors.add(aidlInterceptor);
        Interceptor.Chain chain = new RealInterceptorChain(interceptors, 0, request);
        try {
            return chain.proceed(request);
        } catch (Exception exception) {
            LogUtil.e(TAG, exception);
            throw exception;
        } finally {
            // The finally clause removes the interceptor whether proceed returns or throws, so it
            // stops receiving bind events.
            taskClient.removeInterceptor(aidlInterceptor);
        }
    }
}
