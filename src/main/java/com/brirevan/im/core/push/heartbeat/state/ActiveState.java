/*
 * Drives heartbeats while the app is in the foreground with the screen on. On entry, after each
 * successful heartbeat and after any data read, it schedules an alarm from the current detect
 * record. The interval is the stored heartbeat when the record is stable, otherwise one heart step
 * shorter, and it never drops below the configured minimum. A success with the app no longer
 * active moves to the inactive state, while a failure passes state 1 to the manager instead of
 * switching state here.
 */
package com.brirevan.im.core.push.heartbeat.state;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.log.LogUtil;

/**
 * [活跃状态]
 * 处理在活跃时刻的心跳逻辑
 *
 */
public class ActiveState extends HeartBaseState {
    private static final String TAG = LogTag.tag("ActiveState");

    @Override
    protected void onEnter() {
        super.onEnter();
        scheduleAlarm(context.getDetectRecord());
    }

    @Override
    public void onHeartbeatResult(boolean isSuccess) {
        if (isSuccess) {
            DetectRecord detectRecord = context.getDetectRecord();
            String currentNetworkTag = NetUtil.getNetworkTag(context.getAppContext());
            // The detect record is looked up by the session's network tag, so once the tag is
            // updated the record is reloaded for the new network before the alarm is scheduled.
            if (!detectRecord.getNetworkTag().equals(currentNetworkTag)) {
                LogUtil.w(TAG, "network changed on active state,new networkTag: " + currentNetworkTag + ", old networkTag: " + detectRecord.getNetworkTag());
                context.getSession().setNetworkTag(currentNetworkTag);
                detectRecord = context.getDetectRecord();
            }
            if (isAppActive()) {
                LogUtil.i(TAG, "start an active heartbeat alarm when app is active");
                scheduleAlarm(detectRecord);
            } else {
                changeState(context.inactiveState, REASON_USER_INACTIVE);
            }
        } else {
            LogUtil.w(TAG, "活跃态 心跳请求失败，断开连接，重头再来，切到空闲状态");
            context.getHeartbeatManager().setState(context.getAppContext(), 1);
        }
    }

    @Override
    String getTag() {
        return TAG;
    }

    @Override
    public void onDataRead(int code) {
        LogUtil.i(TAG, "read data,command:" + code + ",reset heartbeat alarm");
        scheduleAlarm(context.getDetectRecord());
    }

    /**
     * Example: a stable record with curHeart 240000 gives 240000; an unstable one with curHeart
     * 240000 and heartStep 30000 gives 210000; if the result is under minHeart, minHeart is used
     * instead.
     */
    private long calcInterval(DetectRecord detectRecord) {
        long interval;
        if (detectRecord.isStable()) {
            interval = detectRecord.getCurHeart();
        } else {
            interval = detectRecord.getCurHeart() - detectRecord.getDetectConfig().getHeartStep();
        }
        if (interval < detectRecord.getDetectConfig().getMinHeart()) {
            interval = detectRecord.getDetectConfig().getMinHeart();
        }
        return interval;
    }

    private void scheduleAlarm(DetectRecord detectRecord) {
        long interval = calcInterval(detectRecord);
        // The session keeps the absolute elapsed-realtime deadline in milliseconds, and the
        // manager receives both the relative interval and that deadline under the current state's
        // name.
        long timestamp = SystemClock.elapsedRealtime() + interval;
        context.getSession().setTimestamp(timestamp);
        context.getHeartbeatManager().scheduleAlarm(context.getStateName(), interval, timestamp);
    }

}
