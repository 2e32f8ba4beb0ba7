/*
 * Sends a heartbeat request as a TCP call and keeps at most one heartbeat in flight at a time,
 * using a static flag shared by every instance. A second enqueue while the flag is set drops its
 * own interceptor and returns without sending. The call passes itself to RealCall.enqueue as a
 * second callback. Its onResponse and onFailure clear the flag and then forward the result to the
 * client's tcpCallback.
 */
package com.brirevan.im.core.push.tcp;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.call.Call;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.call.Response;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.log.LogUtil;

public class HeartbeatTcpRealCall extends TcpRealCall  implements Callback {

    private final static String logTag = LogTag.tag("HeartbeatTcpRealCall");

    /**
     * Guarded by the class lock. enqueue sets it, and onResponse or onFailure clears it, so a
     * heartbeat that never completes blocks all later ones.
     */
    private static boolean isHeartbeatRunning;


    public HeartbeatTcpRealCall(TcpTaskClient taskClient, Request request, Connection connection) {
        super(taskClient, request, connection);
    }

    @Override
    public void enqueue(Callback callback) {
        synchronized (HeartbeatTcpRealCall.class) {
            if (isHeartbeatRunning) {
                LogUtil.i(logTag, "heartbeat request is existed, remove this tcpInterceptor: " + interceptor);
                // The constructor has already registered this interceptor with the client, so a
                // skipped heartbeat must remove it here or it would stay in the dispatch list. The
                // given callback is not notified in this case.
                taskClient.removeInterceptor(interceptor);
                return;
            }else {
                isHeartbeatRunning = true;
            }
        }
        super.enqueue(callback, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // The flag is cleared before forwarding, so a new heartbeat can be enqueued even if the
        // forwarded callback throws.
        synchronized (HeartbeatTcpRealCall.class) {
            isHeartbeatRunning = false;
        }

        if (taskClient.tcpCallback != null) {
            taskClient.tcpCallback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response result) {
        synchronized (HeartbeatTcpRealCall.class) {
            isHeartbeatRunning = false;
        }

        if (taskClient.tcpCallback != null) {
            taskClient.tcpCallback.onResponse(call, result);
        }
    }


}
