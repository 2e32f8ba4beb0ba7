/*
 * Decides when to reconnect the TCP connection after a lost link, a failed connect, a network
 * change or a TLV error. It schedules the shared AlarmTask through AlarmScheduler under one fixed
 * task id. prepareReconnect first clears the backoff tags when the last connection lasted long
 * enough or the last attempt is old, then picks a delay by reason. Computed delays come from
 * per-platform tables of seconds, indexed by three counters and clamped between 5 s and a cap for
 * each reason. reconnectNow records each attempt's start and advances the counter for the mode the
 * last scheduling left, so delays grow over repeated attempts.
 */
package com.brirevan.im.core.push.reconnect;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.alarm.AlarmTask;
import com.brirevan.im.core.common.alarm.AlarmScheduler;
import com.brirevan.im.core.common.utils.TimeUtils;
import com.brirevan.im.core.push.connection.Connection;
import com.brirevan.im.core.push.connection.TcpConnection;
import com.brirevan.log.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 重连管理类
 */
public class ReconnectManager {

    private static final String TAG = LogTag.tag("ReconnectManager");

    /** 断线 */
    public static final int REASON_CONN_LOST = -1;

    /** 连接失败 */
    public static final int REASON_CONN_FAILED = -2;

    /** 网络变化 */
    public static final int REASON_NET_CHANGED = -3;

    private static final int REASON_SHORT = 1;

    private static final int REASON_TLV_ERROR = 3;

    private static final int REASON_CLOSE_SELF = 4;

    /**
     * These are the reconnectMode values; MODE_NONE advances no tag when reconnectNow runs.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_NET_ERROR = 1;
    private static final int MODE_NET_ON = 2;
    private static final int MODE_TLV_ERROR = 3;

    /**
     * Any platform other than watch uses the phone table in calcPeriod, but getPeriodTagMax
     * returns 0 for any value other than these two.
     */
    private static final int PLATFORM_PHONE = 1;
    private static final int PLATFORM_WATCH = 8;

    /** 重连任务id */
    private static final int CONNECT_TASK_ID = 101;

    /**触发重连的状态 */
    private volatile int reconnectMode = MODE_NONE;

    private int platform;

    /**
     * 网络断开后重连周期 Tag
     */
    private AtomicInteger netErrorTag = new AtomicInteger(0);

    /**
     * 网络打开后重连周期 Tag
     */
    private AtomicInteger netOnTag = new AtomicInteger(0);

    /**
     * TLV错误后重连周期 Tag
     */
    private AtomicInteger tlvErrorTag = new AtomicInteger(-4);

    /** watch上设置重连周期(单位：秒) */
    private static final int[] WATCH_PERIODS_SEC = {5, 30, 60, 120, 240, 480, 960, 1920};

    /** phone上设置重连周期(单位：秒) */
    private static final int[] PHONE_PERIODS_SEC = {5, 6, 12, 24, 48, 96, 192, 384, 768, 1536};

    /**
     * 重连周期 tag 最大值
     */
    private int periodTagMax;


    private TcpConnection connection;

    private AlarmTask task;

    private AlarmScheduler scheduler;

    public ReconnectManager(Connection connection, AlarmTask task, AlarmScheduler scheduler) {
        // Any Connection that is not a TcpConnection throws ClassCastException here.
        this.connection = (TcpConnection) connection;
        this.task = task;
        this.scheduler = scheduler;
    }

    public void setPlatform(int platform) {
        // Set this before scheduling, because the tables and getPeriodTagMax depend on it. That
        // max is cached once it is positive, so a later platform change does not alter it.
        this.platform = platform;
        scheduler.setMode(platform);
    }

    /**
     * 准备重连的时候，需要对周期Tag进行判断，清除，决定重连的时机
     */
    public void prepareReconnect(int reason) {
        LogUtil.i(TAG, "prepare reconnect, reason: " + reason);
        // The reset runs before the switch, so the delay chosen below already sees cleared tags.
        resetIfStale(reason);
        DAManager.reconnectPrepare(reason);
        switch (reason) {
            // 主动关闭TCP
            case REASON_CLOSE_SELF:
                // noop
                LogUtil.i(TAG, "close tcp by myself.");
                break;
            //断线
            case REASON_CONN_LOST:
                scheduleNetErrorReconnect();
                break;
            //连接失败
            case REASON_CONN_FAILED:
                scheduleNetReconnect(reason);
                break;
            //监听到网络变化后连接
            case REASON_NET_CHANGED:
                scheduleNetOnReconnect();
                break;
            //TLV取值异常后重连
            case REASON_TLV_ERROR:
                scheduleTlvReconnect();
                break;
            case REASON_SHORT:
                scheduleShortReconnect();
                break;
            // Reasons 0 and 2 share the failed-connect path but take its other branch, with a 10
            // min cap and the tag pulled back at the top. REASON_CLOSE_SELF and unknown reasons
            // schedule nothing.
            case 0:
            case 2:
                scheduleNetReconnect(reason);
                break;
            default:
                break;
        }
    }

    public void reconnectNow(){
        // 连接开始的时间
        lastConnectRealTime = SystemClock.elapsedRealtime();
        LogUtil.i(TAG, "reconnect real, currentReconnectMode: " + reconnectMode + " connectRealTime: " + lastConnectRealTime);
        // Tags grow per actual attempt, not per scheduling. MODE_NONE, which the short and
        // lost-link paths leave, advances none.
        switch (reconnectMode) {
            case MODE_NET_ON:
                increaseNetOnTag();
                break;
            case MODE_TLV_ERROR:
                increaseTlvErrorTag();
                break;
            case MODE_NET_ERROR:
                increaseNetErrorTag();
                break;
            default:
                // noop
                break;
        }
    }

    /**
     * 取消连接任务,并清空任务数据
     */
    public void cancelConnectTask(){
        LogUtil.d(TAG, "cancel conn task");
        // Every schedule in this class uses CONNECT_TASK_ID, so this is the id to cancel.
        scheduler.cancel(CONNECT_TASK_ID);
    }

    /**
     * 6 min: a connection that stayed up longer than this clears the tags in resetIfStale.
     * RECONNECT_DELAY_MS is the fixed short delay and the floor given to every calcPeriod call.
     */
    private static final long CONNECTED_WINDOW_MS = 360000L;
    private static final long RECONNECT_DELAY_MS = 5000L;

    /**
     * Caps: 10 min for reasons 0 and 2, 20 min for failed connects and TLV errors, and 3 min after
     * a network change.
     */
    private static final long NET_BACKOFF_MAX_MS = 600000L;

    private static final long BACKOFF_MAX_MS = 1200000L;
    private static final long TLV_BACKOFF_MS = 1200000L;

    private static final long NET_ON_BACKOFF_MAX_MS = 180000L;

    /**
     * Minimum gap since the last attempt before a lost link reconnects: 1 min on phone, 3 min
     * elsewhere.
     */
    private static final long PHONE_RECONNECT_MS = 60000L;

    private static final long FALLBACK_RECONNECT_MS = 180000L;

    /** 距离上次连接超过该时间则重置所有周期Tag */
    private static final long STALE_CONNECT_MS = 1320000L;

    /**
     * 周期短连接重连
     */
    private void scheduleShortReconnect() {
        // A fixed 5 s with no tag, and MODE_NONE, so this attempt does not grow any backoff.
        scheduleAlarm(RECONNECT_DELAY_MS);

        reconnectMode = MODE_NONE;
        LogUtil.i(TAG, "reconnect after " + RECONNECT_DELAY_MS + "ms, currentReconnectMode：" + reconnectMode);
    }

    /**
     * 断线重连
     */
    private void scheduleNetErrorReconnect() {
        // Example on phone: an attempt started at 100000 ms and a loss at 130000 ms give a gap of
        // 30000 < 60000, so no alarm is set. While lastConnectRealTime is still 0, the gap is the
        // time since boot.
        long currentReoRT = SystemClock.elapsedRealtime();
        // phone
        long netErrorTime = PHONE_RECONNECT_MS;
        if (platform != PLATFORM_PHONE) {
            // watch
            netErrorTime = FALLBACK_RECONNECT_MS;
        }
        //避免短时间内频繁重连
        if (currentReoRT - lastConnectRealTime < netErrorTime) {
            LogUtil.d(TAG, "do nothing when last connect real < " + netErrorTime);
            return;
        }
        scheduleAlarm(RECONNECT_DELAY_MS);
        reconnectMode = MODE_NONE;
        LogUtil.i(TAG, "reconnect after " + RECONNECT_DELAY_MS + "ms, currentReconnectMode：" + reconnectMode);
    }

    /**
     * 连接失败后重连
     */
    private void scheduleNetReconnect(int reason) {
        long reconnectTime;
        // Both branches share netErrorTag. On phone, tag 3 gives 24 s, while tag 9 gives 1536 s,
        // capped to 1200 s for a failed connect and to 600 s otherwise.
        if (reason == REASON_CONN_FAILED) {
            reconnectTime = calcPeriod(netErrorTag, BACKOFF_MAX_MS,
                    RECONNECT_DELAY_MS, false);
        } else {
            reconnectTime = calcPeriod(netErrorTag, NET_BACKOFF_MAX_MS,
                    RECONNECT_DELAY_MS, true);
        }
        scheduleAlarm(reconnectTime);
        this.reconnectMode = MODE_NET_ERROR;
        LogUtil.i(TAG, "reconnect after " + reconnectTime + "ms, reason:" + reason
                + " ,currentReconnectMode：" + reconnectMode);
    }

    /**
     * TLV错误后重连
     */
    private void scheduleTlvReconnect() {
        // tlvErrorTag starts at -4, so tags -4 to -1 and then 0 all yield 5 s. The first five TLV
        // reconnects therefore wait 5 s before the table grows, to 6 s next on phone.
        long reconnectTime = calcPeriod(tlvErrorTag, TLV_BACKOFF_MS,
                RECONNECT_DELAY_MS, false);
        scheduleAlarm(reconnectTime);
        this.reconnectMode = MODE_TLV_ERROR;
        LogUtil.i(TAG, "reconnect after " + reconnectTime + "ms"
                + ", currentReconnectMode：" + reconnectMode);
    }

    /**
     * 网络变化后重连
     */
    private void scheduleNetOnReconnect() {
        final long lastAlarmPeriod = scheduler.getPeriod(CONNECT_TASK_ID);
        long period = calcPeriod(netOnTag, NET_ON_BACKOFF_MAX_MS, RECONNECT_DELAY_MS, false);

        // A positive pending period shorter than the new one is left in place. For example, a
        // pending 6000 ms against a new 12000 ms returns here, while a reported 0 schedules.
        if (lastAlarmPeriod > 0 && lastAlarmPeriod < period) {
            LogUtil.d(TAG, "do nothing when currentPeriodTime lastAlarmPeriod < period , lastAlarmPeriod: " + lastAlarmPeriod + " , period: " + period);
            return;
        }
        scheduleAlarm(period);
        reconnectMode = MODE_NET_ON;
        LogUtil.i(TAG, "reconnect after " + period + "ms, currentReconnectMode：" + reconnectMode);
    }

    /**
     * 启动重连Alarm
     */
    private void scheduleAlarm(long period) {
        // 计算下次触发的时间
        long triggerAtMillis = SystemClock.elapsedRealtime() + period;
        // The trigger time is only reported; the scheduler receives the period itself.
        DAManager.connectAlarmSet(period, triggerAtMillis);
        LogUtil.i(TAG, "start an reconnect scheduler task，period：" + period + "，triggerAtMillis：" + triggerAtMillis);
        scheduler.schedule(period, CONNECT_TASK_ID, task);
    }

    /**
     * 计算下一次重连的时间
     * min： 最小周期
     * max： 最大周期
     * isAlarmPeriod：周期达到上限时是否回退tag
     */
    private long calcPeriod(AtomicInteger periodTag, Long max, Long min, Boolean isAlarmPeriod) {
        // tag小于0时不用计算,直接使用最小周期
        if (periodTag.get() < 0) {
            // Only the TLV tag starts below 0, so this covers its warm-up: min is returned with no
            // table lookup or log.
            return min;
        }
        long period;
        if (platform == PLATFORM_WATCH) {
            if (periodTag.get() > WATCH_PERIODS_SEC.length - 1) {
                LogUtil.e(TAG, "period tag :" + periodTag.get());
                // The clamp is written back to the counter, since the increase methods let a tag
                // reach the max plus one.
                periodTag.set(WATCH_PERIODS_SEC.length - 1);
            }
            // 5S - 1920S: 5, 30, 60, 120, 240, 480, 960,1920
            period = WATCH_PERIODS_SEC[periodTag.get()] * 1000L;
        } else {
            if (periodTag.get() > PHONE_PERIODS_SEC.length - 1) {
                LogUtil.e(TAG, "period tag :" + periodTag.get());
                periodTag.set(PHONE_PERIODS_SEC.length - 1);
            }
            // 5S - 1536S: 5, 6, 12, 24, 48, 96,192，384，768，1536
            period = PHONE_PERIODS_SEC[periodTag.get()] * 1000L;
        }
        // The pull-back applies only for reasons 0 and 2. For example, phone tag 9 gives 1536 s,
        // capped to 600 s, and the tag becomes 8, so the next reconnectNow makes it 9 again.
        if (period > max) {
            period = max;
            //periodTag:6,对应时间周期为960
            if (isAlarmPeriod && (platform == PLATFORM_WATCH && periodTag.get() > 6)) {
                periodTag.set(6);
                LogUtil.i(TAG, "tag back to " + 6 + " on watch.");
                //periodTag:8,对应时间周期为768
            } else if (isAlarmPeriod && (platform == PLATFORM_PHONE && periodTag.get() > 8)) {
                periodTag.set(8);
                LogUtil.i(TAG, "tag back to " + 8 + " on phone.");
            }
        }
        // Every table entry is at least 5 s, so this floor only acts if a table, min or max
        // changes.
        if (period < min) {
            period = min;
        }
        LogUtil.i(TAG, "reconnect task period is [" + TimeUtils.formatDuration(period) + "]");
        return period;
    }

    /**
     * 上次连接时间
     */
    private static long lastConnectRealTime = 0;

    /**
     * Clears all tags in two cases. The first is when the connection reports more than 6 min
     * connected, checked for every reason except a failed connect. The second is when more than 22
     * min have passed since the last attempt start; for example, lastConnectRealTime 0 with
     * elapsedRealtime 1500000 exceeds 1320000 and resets.
     */
    private void resetIfStale(int reason) {
        if (reason != REASON_CONN_FAILED
                && connection.getConnectedDuration() > CONNECTED_WINDOW_MS) {
            resetAllTags();
            LogUtil.i(TAG, "last connected time is >" + CONNECTED_WINDOW_MS + "ms"
                    + " , just reset all period tag and reconnect.");
        }
        LogUtil.d(TAG, " connectRealTime: " + lastConnectRealTime);
        long lastConnectTime = SystemClock.elapsedRealtime() - lastConnectRealTime;
        if (lastConnectTime > STALE_CONNECT_MS) {
            resetAllTags();
            LogUtil.i(TAG, "last connect is " + lastConnectTime + "ms ago, just reset all period tag and reconnect.");
        }
    }

    /**
     * 重置周期Tag
     */
    private void resetAllTags() {
        if (netErrorTag.get() != 0) {
            netErrorTag.set(0);
        }
        if (netOnTag.get() != 0) {
            netOnTag.set(0);
        }
        // The TLV tag returns to -4, restoring its five 5 s attempts.
        if (tlvErrorTag.get() != -4) {
            tlvErrorTag.set(-4);
        }
    }

    private void increaseNetErrorTag() {
        // The <= check lets the tag reach max + 1; on phone 9 becomes 10, and calcPeriod clamps it
        // back to 9.
        if (netErrorTag.get() <= getPeriodTagMax()) {
            int tag = netErrorTag.incrementAndGet();
            LogUtil.i(TAG, "increase connect period net error tag:" + tag);
        }
    }

    private void increaseNetOnTag() {
        if (netOnTag.get() <= getPeriodTagMax()) {
            int tag = netOnTag.incrementAndGet();
            LogUtil.i(TAG, "increase connect period net on tag:" + tag);
        }
    }

    private void increaseTlvErrorTag() {
        if (tlvErrorTag.get() <= getPeriodTagMax()) {
            int tag = tlvErrorTag.incrementAndGet();
            LogUtil.i(TAG, "increase connect period tlv error tag:" + tag);
        }
    }

    private int getPeriodTagMax() {
        // 已计算过则直接返回
        if (periodTagMax > 0) {
            return periodTagMax;
        }
        int tagMax = 0;
        if (platform == PLATFORM_WATCH) {
            tagMax = WATCH_PERIODS_SEC.length - 1;
        } else if (platform == PLATFORM_PHONE) {
            tagMax = PHONE_PERIODS_SEC.length - 1;
        } else {
            LogUtil.e(TAG, " platform error: " + platform);
        }
        periodTagMax = tagMax;
        LogUtil.i(TAG, "periodTagMax: " + periodTagMax);
        return periodTagMax;
    }

}
