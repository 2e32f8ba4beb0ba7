package com.brirevan.im.core.push.heartbeat.state;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.log.LogUtil;

/**
 * [稳定状态]
 * 以探测出的稳定心跳间隔发送心跳；稳定期过后或连续失败后重新探测
 */
public class StableState extends HeartBaseState {

    private static final String TAG = LogTag.tag("StableState");

    @Override
    protected void onEnter() {
        super.onEnter();
        resetFailCount();
        scheduleAlarm(context.getDetectRecord());
    }

    @Override
    String getTag() {
        return TAG;
    }

    @Override
    public void onDataRead(int code) {
        LogUtil.d(TAG, "read data on stable state, command:" + code);
    }

    @Override
    public void onHeartbeatResult(boolean isSuccess) {
        DetectRecord detectRecord = context.getDetectRecord();
        if (isSuccess) {
            resetFailCount();
            if (System.currentTimeMillis() > detectRecord.getExpiryDate()) {
                LogUtil.i(TAG, "stable heartbeat expired, detect again:" + detectRecord);
                unstable(detectRecord, REASON_HEART_EXPIRY);
                return;
            }
            scheduleAlarm(detectRecord);
        } else {
            increaseFailCount();
            if (isFailOver()) {
                LogUtil.w(TAG, "stable heartbeat failed " + getFailCount() + " times, detect again");
                unstable(detectRecord, REASON_HEART_FAIL);
                return;
            }
            scheduleAlarm(detectRecord);
        }
    }

    private void unstable(DetectRecord detectRecord, String reason) {
        detectRecord.setStable(false);
        detectRecord.setShortStep(false);
        detectRecord.setCurHeart(detectRecord.getDetectConfig().getMinHeart());
        context.getHeartbeatManager().updateRecord(context.getAppContext(), detectRecord);
        changeState(context.adaptiveState, reason);
    }

    private void scheduleAlarm(DetectRecord detectRecord) {
        long interval = detectRecord.getCurHeart();
        long timestamp = SystemClock.elapsedRealtime() + interval;
        context.getSession().setTimestamp(timestamp);
        context.getHeartbeatManager().scheduleAlarm(context.getStateName(), interval, timestamp);
    }
}
