/*
 * Probes for the longest heartbeat interval the network tolerates while the app is not active.
 * Each success lengthens the probe by a long step until maxHeart, or repeated long-step failures
 * switch it to short steps. Short steps then grow until they reach maxHeart or repeated failures
 * mark the record stable. curHeart holds the interval being tried: adjustHeartbeat schedules it,
 * and updateOnSuccess writes it into the record only after that heartbeat succeeds. Every change
 * to the record is persisted through the manager's updateRecord.
 */
package com.brirevan.im.core.push.heartbeat.state;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.log.LogUtil;

/**
 * [探测状态]
 * 探测状态处理写心跳探测逻辑
 *
 */
public class AdaptiveState extends HeartBaseState {
    /**
     * Multiplier on heartStep when backing off after long-step failures; at 1 the back-off is
     * exactly one heart step.
     */
    private static final int STEP_MULTIPLIER = 1;
    private static final String TAG = LogTag.tag("AdaptiveState");
    /**
     * Interval currently being probed, in milliseconds; it reaches the record only on success, so
     * a failure leaves the record's curHeart at the last interval that worked.
     */
    private int curHeart;

    /**
     * 进入探测状态：心跳已稳定则切到稳定状态，否则继续探测
     */
    @Override
    protected void onEnter() {
        super.onEnter();
        DetectRecord detectRecord = context.getDetectRecord();
        // A record already stable needs no probing, so the probe value is cleared and control
        // passes straight to the stable state without scheduling an alarm here.
        if (detectRecord.isStable()) {
            curHeart = 0;
            LogUtil.d("reset curHeart as 0 when heartbeat is stabled");
            changeState(context.stableState, REASON_HEART_STABLE);
        } else {
            adjustHeartbeat(detectRecord);
        }
    }

    /**
     * 调整心跳间隔时间(长步长、短步长)，设置alarm
     *
     * @param detectRecord
     */
    private void adjustHeartbeat(DetectRecord detectRecord) {
        // Example: curHeart 180000, heartStep 60000 and maxHeart 300000 try 240000 next; from
        // 240000 the try of 300000 reaches maxHeart, so the probe falls back to 240000 and short
        // steps begin.
        if (!detectRecord.isShortStep()) {
            curHeart = detectRecord.getCurHeart() + detectRecord.getDetectConfig().getHeartStep();
            LogUtil.d(TAG, "longStep detect,curHeart:" + curHeart);

            // Reaching maxHeart ends long stepping: the last interval that worked is retried, and
            // shortStep is persisted so the next success adds successStep instead.
            if (curHeart >= detectRecord.getDetectConfig().getMaxHeart()) {
                curHeart = detectRecord.getCurHeart();
                detectRecord.setShortStep(true);
                context.getHeartbeatManager().updateRecord(context.getAppContext(), detectRecord);

                LogUtil.i(TAG, "longStep detect finished when success to maxHeart, curHeart:" + curHeart);
            }
        } else {
            curHeart = detectRecord.getCurHeart() + detectRecord.getDetectConfig().getSuccessStep();
            LogUtil.d(TAG, "shortStep detect,curHeart:" + curHeart);

            // In short steps, reaching maxHeart means every step succeeded. The record is fixed at
            // the last good interval minus stableBuf, given an expiry of wall-clock now plus
            // stableKeepTime, and the state moves to stable with no alarm set here.
            if (curHeart >= detectRecord.getDetectConfig().getMaxHeart()) {
                curHeart = detectRecord.getCurHeart() - detectRecord.getDetectConfig().getStableBuf();
                detectRecord.setCurHeart(curHeart);
                detectRecord.setStable(true);
                detectRecord.setExpiryDate(System.currentTimeMillis() + detectRecord.getDetectConfig().getStableKeepTime());
                context.getHeartbeatManager().updateRecord(context.getAppContext(), detectRecord);
                changeState(context.stableState, REASON_HEART_STABLE);
                LogUtil.d(TAG, "shortStep detect is aways success until maxHeart, so set heartbeat stable.");
                LogUtil.i(TAG, "detect stable heartbeat" + ",detectRecord:" + detectRecord);
                return;
            }
        }
        // Only the non-terminal paths reach this point; the alarm is due curHeart milliseconds of
        // elapsed realtime from now.
        long timestamp = SystemClock.elapsedRealtime() + curHeart;
        context.getSession().setTimestamp(timestamp);
        context.getHeartbeatManager().scheduleAlarm(context.getStateName(), curHeart, timestamp);
    }

    @Override
    public void onHeartbeatResult(boolean isSuccess) {
        if (isSuccess) {
            onNetworkTrigger(context.getDetectRecord(), true);
        } else {
            // The failure is recorded and persisted before the manager is handed state 0, so
            // whatever the manager does next sees the updated counts.
            updateOnFailure();
            context.getHeartbeatManager().setState(context.getAppContext(), 0);
        }
    }

    /**
     * 检查网络是否变化；网络未变且响应成功时更新探测记录，然后按app是否活跃切换状态或继续探测
     *
     * @param detectRecord 里面保存了每个探测档位的失败次数等信息
     * @param isSuccess    响应是否成功
     */
    private void onNetworkTrigger(DetectRecord detectRecord, boolean isSuccess) {
        String currentNetworkTag = NetUtil.getNetworkTag(context.getAppContext());
        LogUtil.d(TAG, "trigger adaptive ，current" + "networkTAG: " + currentNetworkTag + ", current detectRecord: " + detectRecord);
        // After a network change, the success is not credited, because the probed interval belongs
        // to the old network's record; the record for the new tag is loaded instead.
        boolean isSame = detectRecord.getNetworkTag().equals(currentNetworkTag);
        if (!isSame) {
            LogUtil.w(TAG, "network changed on adaptive state,new networkTag: " + currentNetworkTag + ", old networkTag: " + detectRecord.getNetworkTag());
            context.getSession().setNetworkTag(currentNetworkTag);
            detectRecord = context.getDetectRecord();
        } else {
            if (isSuccess) {
                updateOnSuccess(detectRecord);
            }
        }
        // An active app leaves probing for the active state; otherwise the next, longer probe is
        // computed from the just-updated record and scheduled.
        if (isAppActive()) {
            changeState(context.activeState, REASON_NET_CHANGED + REASON_USER_ACTIVE);
        } else {
            adjustHeartbeat(detectRecord);
        }
    }

    /**
     * 心跳响应成功时更新心跳配置
     *
     * @param detectRecord
     */
    private void updateOnSuccess(DetectRecord detectRecord) {
        LogUtil.d(TAG, "update on adaptive success，detectRecord: " + detectRecord.toString());
        // The long-step failure count is cleared only while it is below failCountLong, so a count
        // that has reached the limit is kept.
        if (detectRecord.getLongStepFailedCount() < detectRecord.getDetectConfig().getFailCountLong()) {
            if (detectRecord.getLongStepFailedCount() == detectRecord.getDetectConfig().getFailCountLong() + 1) {
            } else {
                detectRecord.setLongStepFailedCount(0);
                LogUtil.d(TAG, "reset longStepFailedCount.");
            }
        }

        // 失败次数重置为0
        if (detectRecord.getShortStepFailedCount() < detectRecord.getDetectConfig().getFailCountShort()) {
            detectRecord.setShortStepFailedCount(0);
            LogUtil.d(TAG, "reset shortStepFailedCount.");
        }
        // Example: a record at 240000 whose probe of 300000 succeeded now stores 300000, and the
        // next adjustHeartbeat steps from there.
        detectRecord.setCurHeart(curHeart);
        LogUtil.i(TAG, "heartbeat response successful,update curHeart:" + curHeart);
        context.getHeartbeatManager().updateRecord(context.getAppContext(), detectRecord);
    }

    /**
     * 心跳响应失败时更新探测记录(失败次数、步长、稳定心跳)
     */
    private void updateOnFailure() {
        DetectRecord detectRecord = context.getDetectRecord();
        LogUtil.d(TAG, "update on adaptive failed，detectRecord: " + detectRecord);
        int longStepFailedCount = detectRecord.getLongStepFailedCount();
        if (detectRecord.isShortStep()) {
            int shortStepFailedCount = detectRecord.getShortStepFailedCount();
            // Failure counts saturate at their limits instead of growing without bound.
            if (shortStepFailedCount < detectRecord.getDetectConfig().getFailCountShort()) {
                shortStepFailedCount += 1;
            }
            detectRecord.setShortStepFailedCount(shortStepFailedCount);
            LogUtil.i(TAG, "shortStep detect, longFailedCount:" + longStepFailedCount + " ,shortFailedCount: " + shortStepFailedCount);

            // Example: curHeart 270000 with stableBuf 20000 gives 250000, clamped into [minHeart,
            // maxHeart], and the record becomes stable with a fresh expiry.
            if (shortStepFailedCount >= detectRecord.getDetectConfig().getFailCountShort()) {
                int tmpHeart = detectRecord.getCurHeart() - detectRecord.getDetectConfig().getStableBuf();
                if (tmpHeart < detectRecord.getDetectConfig().getMinHeart()) {
                    LogUtil.w(TAG, "curHeart is small than minHeart, curHeart: " + tmpHeart);
                    tmpHeart = detectRecord.getDetectConfig().getMinHeart();
                }

                if (tmpHeart > detectRecord.getDetectConfig().getMaxHeart()) {
                    LogUtil.w(TAG, "curHeart is lager than maxHeart, curHeart: " + tmpHeart);
                    tmpHeart = detectRecord.getDetectConfig().getMaxHeart();
                }
                detectRecord.setCurHeart(tmpHeart);
                detectRecord.setStable(true);
                detectRecord.setExpiryDate(System.currentTimeMillis() + detectRecord.getDetectConfig().getStableKeepTime());
                LogUtil.i(TAG, "detect stable heartbeat, detectRecord:" + detectRecord + ", curTime:" + System.currentTimeMillis());
            }
        } else {
            if (longStepFailedCount < detectRecord.getDetectConfig().getFailCountLong()) {
                longStepFailedCount += 1;
            }
            detectRecord.setLongStepFailedCount(longStepFailedCount);
            LogUtil.i(TAG, "longStep detect, longFailedCount:" + longStepFailedCount + " ,shortFailedCount: " + detectRecord.getShortStepFailedCount() + " isShortStep: " + detectRecord.isShortStep());
        }

        // Only reachable in long-step mode. Example: curHeart 240000 with heartStep 60000 drops to
        // 180000 (not below minHeart), and probing continues in short steps from there.
        if (longStepFailedCount >= detectRecord.getDetectConfig().getFailCountLong() && !detectRecord.isShortStep()) {
            int tmpHeart = detectRecord.getCurHeart() - detectRecord.getDetectConfig().getHeartStep() * STEP_MULTIPLIER;
            if (tmpHeart < detectRecord.getDetectConfig().getMinHeart()) {
                tmpHeart = detectRecord.getDetectConfig().getMinHeart();
            }
            detectRecord.setCurHeart(tmpHeart);
            detectRecord.setShortStep(true);
            LogUtil.i(TAG, "longStep detect finished when long step failed over, curHeart:" + tmpHeart);
        }
        // All changes from either branch are persisted with one updateRecord call.
        context.getHeartbeatManager().updateRecord(context.getAppContext(), detectRecord);
    }

    @Override
    String getTag() {
        return TAG;
    }

    @Override
    public void onDataRead(int code) {
        LogUtil.i(TAG, "read data,command:" + code + ",reset heartbeat alarm");
        // Because the record's curHeart is unchanged by a read, this recomputes the same probe
        // interval and restarts its alarm from now.
        adjustHeartbeat(context.getDetectRecord());
    }
}
