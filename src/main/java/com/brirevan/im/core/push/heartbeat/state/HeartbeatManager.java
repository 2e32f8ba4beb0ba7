package com.brirevan.im.core.push.heartbeat.state;

import android.content.Context;
import android.os.Handler;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.alarm.AlarmScheduler;
import com.brirevan.im.core.common.alarm.AlarmTask;
import com.brirevan.im.core.common.call.Callback;
import com.brirevan.im.core.common.call.Request;
import com.brirevan.im.core.common.request.entity.HeartbeatRequestEntity;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.im.core.push.tcp.TcpTaskClient;
import com.brirevan.im.core.push.heartbeat.DetectInfoManager;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.im.core.push.state.PushAction;
import com.brirevan.log.LogUtil;

/**
 * 心跳的执行者：发送心跳请求、设置心跳定时、读写探测记录
 */
public class HeartbeatManager {

    private static final String TAG = LogTag.tag("HeartbeatManager");
    private static final int HEARTBEAT_TASK_ID = 1;
    /**
     * 心跳响应的等待时间
     */
    private static final int HEARTBEAT_TIMEOUT_MS = 20 * 1000;

    private final TcpTaskClient tcpTaskClient;
    private final Handler workHandler;
    private final Connection connection;
    private final AlarmTask heartbeatTask;
    private final AlarmScheduler scheduler;

    public HeartbeatManager(TcpTaskClient tcpTaskClient, Handler workHandler, Connection connection,
            AlarmTask heartbeatTask, AlarmScheduler scheduler) {
        this.tcpTaskClient = tcpTaskClient;
        this.workHandler = workHandler;
        this.connection = connection;
        this.heartbeatTask = heartbeatTask;
        this.scheduler = scheduler;
    }

    /**
     * 发送一个心跳，结果交给 callback；同一时刻只有一个心跳在途
     */
    public void registerListener(Callback callback) {
        HeartbeatRequestEntity entity = new HeartbeatRequestEntity();
        entity.setRID(7);
        entity.setRegistId(PushAction.getPushInfo().getRegistId());
        Request request = new Request.Builder().setCommand(7).setData(entity).setTimeout(HEARTBEAT_TIMEOUT_MS)
                .build();
        tcpTaskClient.newCall(request).enqueue(callback);
    }

    /**
     * interval 毫秒后发送下一个心跳
     */
    public void scheduleAlarm(String stateName, long interval, long timestamp) {
        LogUtil.i(TAG, "schedule heartbeat, state:" + stateName + ", interval:" + interval + ", at:" + timestamp);
        scheduler.schedule(interval, HEARTBEAT_TASK_ID, heartbeatTask);
    }

    /**
     * 连接建立后按平台设置定时方式
     */
    public void scheduleDetect(int platform) {
        scheduler.setMode(platform);
    }

    /**
     * 连接断开：取消待发的心跳，下次连接重新开始探测
     */
    public void startDetect(Context context) {
        scheduler.cancel(HEARTBEAT_TASK_ID);
    }

    /**
     * 心跳失败后断开连接（disconnectType 为断开类型），由重连流程重新建立
     */
    public void setState(Context context, final int disconnectType) {
        LogUtil.w(TAG, "heartbeat failed, disconnect tcp, type:" + disconnectType);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                connection.disconnect(disconnectType);
            }
        });
    }

    public DetectRecord loadRecord(Context context, String networkTag) {
        return DetectInfoManager.query(context, networkTag);
    }

    public void updateRecord(Context context, DetectRecord record) {
        DetectInfoManager.update(context, record);
    }

    public long getConnectedDuration() {
        return connection.getConnectedDuration();
    }
}
