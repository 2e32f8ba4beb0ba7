/*
 * Sends one request over the TCP connection by placing its own TcpInterceptor at the end of the
 * client's interceptor chain. The constructor registers that interceptor with the TcpTaskClient at
 * once, so responses the client dispatches reach it even before the chain runs. cancel and
 * isCanceled pass through to the interceptor. The chain runner removes the interceptor when the
 * chain returns or throws. A plain enqueue routes results to the client's tcpCallback.
 */
package com.brirevan.im.core.push.tcp;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Interceptor;
import com.brirevan.im.core.common.call.RealCall;
import com.brirevan.im.core.common.call.RealInterceptorChain;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TcpRealCall extends RealCall {

    private final static String logTag = LogTag.tag("TcpRealCall");
    final TcpTaskClient taskClient;
    final TcpInterceptor interceptor;

    TcpRealCall(TcpTaskClient taskClient, Request request,Connection connection) {
        super(taskClient,request);
        this.taskClient = taskClient;
        this.interceptor = new TcpInterceptor(taskClient,connection);
        // The interceptor is registered at construction, not at enqueue, and stays in the client's
        // list until getResponseWithInterceptorChain finishes.
        taskClient.addInterceptor(interceptor);
    }

    @Override
    public void cancel() {
        interceptor.cancel();
    }

    @Override
    public boolean isCanceled() {
        return interceptor.isCanceled();
    }

    @Override
    public void enqueue(Callback callback) {
        super.enqueue(callback,taskClient.tcpCallback);
    }

    @Override
    protected Response getResponseWithInterceptorChain() throws Exception {
        // Build a full stack of interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(client.interceptors());
        // The interceptor goes last, so every client-level interceptor runs before the TCP
        // exchange.
        interceptors.add(interceptor);
        Interceptor.Chain chain = new RealInterceptorChain(interceptors,0,request);
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            LogUtil.e(logTag,e);
            // The exception is logged and rethrown unchanged, so callers still see the original
            // failure.
            throw  e;
        }finally {
            // Removal in finally stops a finished or failed call's interceptor from receiving
            // later responses.
            taskClient.removeInterceptor(interceptor);
        }
    }
}
