/*
 * Collects statistics on a long-lived TCP push connection and reports each one as a behavior event
 * through BehaviorUtil, using the app package name as the event id. The statistics cover connects,
 * heartbeats, alarms and traffic. All state is static and shared across callers: cumulative
 * connect and heartbeat counters, the last reconnect reason, two reusable alarm records and the
 * daily read/write byte totals. Callers are expected to pair calls in order: collectOnDisconnected
 * before collectOnConnected, an alarm set before its wake, and reconnectPrepare before
 * reconnectFailed or reconnectSuccess. Connect and heartbeat events serialize an entity to JSON
 * that merges the caller's values with the current network tag and DomainManager's current server
 * config.
 */
package com.brirevan.im.core.common.bigdata;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.watch.util.DateFormatUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.domain.DomainManager;
import com.brirevan.im.core.push.state.PushAction;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.im.core.push.store.PushPreferences;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * TCP连接大数据统计
 *
 *
 */
public class DAManager {

    private static final String TAG = LogTag.tag("DAManager");

    /**
     * Counts traffic exception events sent since the last day change; trafficException starts
     * throttling once it passes 100.
     */
    private static int collectPushTrafficCount;

    /**
     * Wall-clock time of the last traffic event sent. Its starting value 0 formats to a date that
     * differs from today, so the first call resets the count harmlessly.
     */
    private static long collectPushTrafficTime;

    /**
     * Wall-clock time the byte counters were last zeroed. Starting at 0 makes the first
     * addWriteBytes or addReadBytes call of the process reset both counters.
     */
    private static long bytesResetTime;
    /**
     * AtomicLong keeps concurrent adds from being lost. heartbeatSuccess reports both totals, and
     * addWriteBytes sums them against the thresholds.
     */
    private static AtomicLong writeBytesSize = new AtomicLong(0);
    private static AtomicLong readBytesSize = new AtomicLong(0);

    /**
     * Thresholds in bytes: 50 * 1024 * 1024 = 52,428,800 and 100 * 1024 * 1024 = 104,857,600. Both
     * are also formatted into every traffic event.
     */
    private static long firstTrafficStep = 50 * 1024 * 1024;
    private static long secondTrafficStep = 100 * 1024 * 1024;

    /**
     * 连接掉线的原因
     */
    private static int reconnectReason;

    /**
     * 连接失败次数
     */
    private static int connectFailedAllCount;
    /**
     * 连接成功次数
     */
    private static int connectSuccessAllCount;
    /**
     * 重连闹铃执行次数
     */
    private static int reconnectAlarmCount;

    /**
     * These records are reused across cycles. Each reported entity is given the same instance, so
     * an event shows whatever set and wake values exist when it is serialized.
     */
    private static DAAlarmEntity connectAlarmEntity = new DAAlarmEntity();
    private static DAAlarmEntity heartAlarmEntity = new DAAlarmEntity();

    /**
     * These totals count from process start and are never reset in this class; both heartbeat
     * events report them.
     */
    private static int heartbeatFailedAllCount;
    private static int heartbeatSuccessAllCount;

    /**
     * 记录tcpClent连接断开时间
     */
    public static void collectOnDisconnected(Context context) {
        // Saved through PushPreferences under the key that collectOnConnected reads back to
        // compute the gap.
        long disconnectedTime = System.currentTimeMillis();
        PushPreferences.getInstance(context).saveLong("disconnected_time", disconnectedTime);
    }

    /**
     * 记录tcpClent连接时间
     */
    public static void collectOnConnected(Context context) {
        PushPreferences pushSharedPreferences = PushPreferences.getInstance(context);
        long disconnectedTime = pushSharedPreferences.getLong("disconnected_time", 0L);
        // 0 is the default when no disconnect has been stored, so no event is sent without an
        // earlier collectOnDisconnected. The stored value is left in place here, so another
        // connect with no new disconnect measures from the same time.
        if (disconnectedTime == 0) {
            return;
        }
        long connectedTime = System.currentTimeMillis();
        pushSharedPreferences.saveLong("connected", connectedTime);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("disconnected_time", String.valueOf(disconnectedTime));
        argumentMap.put("connected_time", String.valueOf(connectedTime));
        // Example: disconnected at 1,000,000 ms and connected at 1,004,500 ms gives a
        // disconnected_duration of 4500.
        argumentMap.put("disconnected_duration", String.valueOf(connectedTime - disconnectedTime));
        LogUtil.i("collectOnConnected:" + argumentMap);
        BehaviorUtil.customEvent(context, "im_connection_info", fid, null, argumentMap);
    }

    /**
     * 设置重连闹铃
     *
     * @param period   周期
     * @param planTime 预计在什么时间唤醒
     */
    public static void connectAlarmSet(long period, long planTime) {
        // Clearing first zeroes the previous cycle's wake and late times, so they don't carry into
        // the new schedule. planTime is not cleared by connectAlarmClear, but the set that follows
        // overwrites it.
        connectAlarmClear();
        connectAlarmEntity.setSetTime(System.currentTimeMillis());
        connectAlarmEntity.setPeriod(period);
        connectAlarmEntity.setPlanTime(planTime);
    }

    /**
     * 重连闹铃执行
     */
    public static void connectAlarmWake() {
        long wakeTime = System.currentTimeMillis();
        connectAlarmEntity.setWakeTime(wakeTime);

        // The clocks differ here. planTime is subtracted from elapsedRealtime, so it must be on
        // that base, while setTime and wakeTime are wall-clock. Example: planTime 50,000 and a
        // wake at elapsed 50,300 give lateTime 300. A negative value means the alarm woke early.
        long lateTime = SystemClock.elapsedRealtime() - connectAlarmEntity.getPlanTime();
        connectAlarmEntity.setLateTime(lateTime);
    }

    private static void connectAlarmClear() {
        connectAlarmEntity.setSetTime(0);
        connectAlarmEntity.setWakeTime(0);
        connectAlarmEntity.setPeriod(0);
        connectAlarmEntity.setLateTime(0);
    }

    /**
     * 设置心跳闹铃
     *
     * @param period   周期
     * @param planTime 预计在什么时间唤醒
     */
    public static void heartAlarmSet(long period, long planTime) {
        // heartAlarmClear resets all five fields, including planTime, before the new schedule is
        // recorded.
        heartAlarmClear();
        LogUtil.d(TAG, "heartAlarmSet: " + period + " " + planTime);
        heartAlarmEntity.setSetTime(System.currentTimeMillis());
        heartAlarmEntity.setPeriod(period);
        heartAlarmEntity.setPlanTime(planTime);
    }

    /**
     * 心跳闹铃执行
     */
    public static void heartAlarmWake() {
        LogUtil.d(TAG, "heartAlarmWake");
        long wakeTime = System.currentTimeMillis();
        heartAlarmEntity.setWakeTime(wakeTime);

        // Lateness uses the same elapsedRealtime base as connectAlarmWake, so planTime must come
        // from that clock as well.
        long lateTime = SystemClock.elapsedRealtime() - heartAlarmEntity.getPlanTime();
        heartAlarmEntity.setLateTime(lateTime);
    }

    private static void heartAlarmClear() {
        LogUtil.d(TAG, "clear");
        heartAlarmEntity.setSetTime(0);
        heartAlarmEntity.setWakeTime(0);
        heartAlarmEntity.setPeriod(0);
        heartAlarmEntity.setLateTime(0);
        heartAlarmEntity.setPlanTime(0);
    }

    /**
     * 记录重连原因
     *
     * @param reason 重连原因
     */
    public static void reconnectPrepare(int reason) {
        // The reason stays until the next call. It is copied into every later reconnectFailed and
        // reconnectSuccess event, not just the next one.
        reconnectReason = reason;
    }

    public static void reconnectExecute() {
        // This count is never reset in this class, so it covers reconnect alarm runs for the life
        // of the process; only reconnectFailed reports it.
        reconnectAlarmCount++;
    }

    /**
     * 记录中国移动sdk心跳问题
     */
    public static void recordCmccHeartProblem(Context context, String networkTag, int currentHeart, int errorTimes) {
        // The event carries only the caller-supplied network tag, heartbeat value and retry count;
        // it reads no shared state.
        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("NETWORK_TAG", networkTag);//网络类型（GSM,UMT电信,Wifi）
        argumentMap.put("HEART", String.valueOf(currentHeart));//心跳值
        argumentMap.put("RETRY_COUNT", String.valueOf(errorTimes));//中国移动sdk心跳异常之后的重试次数
        BehaviorUtil.customEvent(context, "CMCC_Heart_Problem", fid, null, argumentMap);

        LogUtil.i(TAG, "record comm heart problem,networkTag:" + networkTag + ",heart:" + currentHeart + ",retryCount:" + errorTimes);
    }

    /**
     * 重连tcp连接失败
     *
     * @param failedReason 失败原因
     * @param tcpStartTime 连接的开始时间
     */
    public static void reconnectFailed(Context context, String failedReason, long tcpStartTime) {
        // The base entity holds the network tag, connectivity and server config. The reconnect
        // reason, alarm count, failure reason and cumulative counters are added on top.
        DATCPConnectEntity connectInfo = buildDATCPEntity(context);
        connectInfo.setReconnectReason(reconnectReason);
        connectInfo.setReconnectCount(reconnectAlarmCount);
        connectInfo.setConnectFailedReason(failedReason);
        connectInfo.setTcpConnectTime(tcpStartTime);
        // The counter is incremented before it is copied, so the reported failure total includes
        // this attempt. The success total is reported unchanged.
        connectFailedAllCount++;
        connectInfo.setConnectFailedAllCount(connectFailedAllCount);
        connectInfo.setConnectSuccessAllCount(connectSuccessAllCount);
        connectInfo.setDaAlarmEntity(connectAlarmEntity);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        // The entity is serialized to JSON twice, once for the event and once for the log line.
        argumentMap.put("TCP_CONNECT_INFO", JsonUtil.toJSON(connectInfo));
        BehaviorUtil.customEvent(context, "ReconnectFailed", fid, null, argumentMap);

        LogUtil.d(TAG, "connectInfo:" + JsonUtil.toJSON(connectInfo));
    }

    /**
     * 重连tcp连接成功
     *
     * @param internetTime 网络时间
     * @param connectTime  连接所用时间
     * @param tcpStartTime 连接的开始时间
     */
    public static void reconnectSuccess(Context context, long internetTime, long connectTime, long tcpStartTime) {
        // Unlike reconnectFailed, this omits reconnectAlarmCount and a failure reason. It adds the
        // internet time and the connect duration instead.
        DATCPConnectEntity connectInfo = buildDATCPEntity(context);
        connectInfo.setReconnectReason(reconnectReason);
        connectInfo.setInetTime(internetTime);
        connectInfo.setConnectTime(connectTime);
        connectInfo.setTcpConnectTime(tcpStartTime);
        // The counter is incremented before it is copied, so this success is included in the
        // reported total.
        connectSuccessAllCount++;
        connectInfo.setConnectFailedAllCount(connectFailedAllCount);
        connectInfo.setConnectSuccessAllCount(connectSuccessAllCount);
        connectInfo.setDaAlarmEntity(connectAlarmEntity);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("TCP_CONNECT_INFO", JsonUtil.toJSON(connectInfo));
        BehaviorUtil.customEvent(context, "ReconnectSuccess", fid, null, argumentMap);

        LogUtil.d(TAG, "connectInfo:" + JsonUtil.toJSON(connectInfo));
    }


    /**
     * tcp连接断开
     *
     * @param reason       断连原因
     * @param reasonInfo   断连原因描述
     * @param tcpStartTime 连接的开始时间
     */
    public static void connectInterrupt(Context context, int reason, String reasonInfo, long tcpStartTime) {
        // Only the disconnect reason, its text and the start time are added to the base entity.
        // The reconnect reason, counters and alarm record are not attached.
        DATCPConnectEntity connectInfo = buildDATCPEntity(context);
        connectInfo.setDisconnectReason(reason);
        connectInfo.setDisconnectReasonInfo(reasonInfo);
        connectInfo.setTcpConnectTime(tcpStartTime);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("TCP_CONNECT_INFO", JsonUtil.toJSON(connectInfo));
        BehaviorUtil.customEvent(context, "ConnectInterrupt", fid, null, argumentMap);

        LogUtil.d(TAG, "connectInfo:" + JsonUtil.toJSON(connectInfo));
    }

    /**
     * 心跳成功
     *
     * @param detail        detect 情况
     * @param heartbeatTime 心跳成功用时
     */
    public static void heartbeatSuccess(Context context, String largeStep, DetectRecord detail, long heartbeatTime) {
        // buildDAHeartbeatEntity stores heartbeatTime in the entity's tcpConnectTime field.
        DAHeartbeatEntity heartbeatInfo = buildDAHeartbeatEntity(context, detail, largeStep, heartbeatTime);
        // These are the day's byte totals at the moment of this call; heartbeatFailed does not
        // include them.
        heartbeatInfo.setWiteBytes(writeBytesSize.get());
        heartbeatInfo.setReadBytes(readBytesSize.get());
        heartbeatSuccessAllCount++;
        heartbeatInfo.setHeartbeatFailedAllCount(heartbeatFailedAllCount);
        heartbeatInfo.setHeartbeatSuccessAllCount(heartbeatSuccessAllCount);
        heartbeatInfo.setDaAlarmEntity(heartAlarmEntity);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("HEARTBEAT_INFO", JsonUtil.toJSON(heartbeatInfo));
        BehaviorUtil.customEvent(context, "HeartbeatSuccess", fid, null, argumentMap);

        // The entity object itself is logged, not its JSON form as in the other events.
        LogUtil.d(TAG, "heartbeatInfo:" + heartbeatInfo);
    }

    /**
     * 心跳失败
     *
     * @param detail            detect 情况
     * @param heartbeatTime     心跳时间
     * @param heartbeatFailInfo 失败信息
     */
    public static void heartbeatFailed(Context context, String largeStep, DetectRecord detail,
                                       long heartbeatTime, String heartbeatFailInfo) {
        DAHeartbeatEntity heartbeatInfo = buildDAHeartbeatEntity(context, detail, largeStep, heartbeatTime);
        heartbeatInfo.setResultDesc(heartbeatFailInfo);
        // The counter is incremented before it is copied, so the reported failure total includes
        // this heartbeat.
        heartbeatFailedAllCount++;
        heartbeatInfo.setHeartbeatFailedAllCount(heartbeatFailedAllCount);
        heartbeatInfo.setHeartbeatSuccessAllCount(heartbeatSuccessAllCount);
        heartbeatInfo.setDaAlarmEntity(heartAlarmEntity);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("HEARTBEAT_INFO", JsonUtil.toJSON(heartbeatInfo));
        BehaviorUtil.customEvent(context, "HeartbeatFailed", fid, null, argumentMap);

        LogUtil.d(TAG, "heartbeatInfo:" + JsonUtil.toJSON(heartbeatInfo));
    }

    /**
     * 心跳状态进入
     */
    public static void heartStateInto(Context context, String networkTag, String largeStep, int curHeart) {
        DAHeartStateEntity heartSetpInfo = buildDAHeartStateEntity(networkTag, largeStep, curHeart);
        // STATE_IN and STATE_OUT share the HeartStateChange event name, so receivers tell entry
        // from exit only by this field.
        heartSetpInfo.setInOrOut("STATE_IN");

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("HEART_STATE_INFO", JsonUtil.toJSON(heartSetpInfo));
        BehaviorUtil.customEvent(context, "HeartStateChange", fid, null, argumentMap);

        LogUtil.d(TAG, "heartStateInfo:" + JsonUtil.toJSON(heartSetpInfo));
    }

    /**
     * 心跳状态离开
     */
    public static void heartStateLeave(Context context, String networkTag, String largeStep, int curHeart, String outReason,
                                       String upLevelStep, long stayTime, long upGradeTime) {
        DAHeartStateEntity heartSetpInfo = buildDAHeartStateEntity(networkTag, largeStep, curHeart);
        // Leave events also carry the leave reason, the next state, the time spent in the state
        // and the adaptation time.
        heartSetpInfo.setInOrOut("STATE_OUT");
        heartSetpInfo.setOutReason(outReason);
        heartSetpInfo.setNextHeartState(upLevelStep);
        heartSetpInfo.setStayedTime(stayTime);
        heartSetpInfo.setAdaptiveTime(upGradeTime);

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());
        argumentMap.put("HEART_STATE_INFO", JsonUtil.toJSON(heartSetpInfo));
        BehaviorUtil.customEvent(context, "HeartStateChange", fid, null, argumentMap);

        LogUtil.d(TAG, "heartStateInfo:" + JsonUtil.toJSON(heartSetpInfo));
    }

    /**
     * 总流量超出阈值
     *
     * @param trafficErrorInfo 流量异常描述信息
     * @param totalSize        总流量
     */
    private static void trafficException(Context context, String trafficErrorInfo, long totalSize) {
        // Dates are compared as yyyyMMdd strings of the local date, so the throttle counter resets
        // on each new calendar day.
        long time = System.currentTimeMillis();
        String lastDay = DateFormatUtil.transferLongToDate("yyyyMMdd", time);
        String collectDay = DateFormatUtil.transferLongToDate("yyyyMMdd", collectPushTrafficTime);
        if (!lastDay.equals(collectDay)) {
            collectPushTrafficCount = 0;
            LogUtil.d(TAG, "reset collectPushTrafficCount as 0 for another day");
        }

        // Throttle trace: the count rises with every event sent, so the first 101 events of a day
        // always go out. After that, an event is sent only if more than 600,000 ms (10 minutes)
        // have passed since the last one. Otherwise the method returns without touching the count
        // or the time.
        if (collectPushTrafficCount > 100) {
            if ((time - collectPushTrafficTime) <= (10 * 60 * 1000)) {
                LogUtil.w(TAG, "collect push traffic exception is too frequency,count:" + collectPushTrafficCount);
                return;
            }
        }
        collectPushTrafficCount++;
        collectPushTrafficTime = time;

        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("PACKAGE_NAME", context.getPackageName());//包名
        argumentMap.put("HTTP_TRAFFIC_EXCEPTION", trafficErrorInfo);//流量异常描述信息
        // Formatter.formatFileSize turns byte counts into localized, human-readable size text, so
        // these fields are strings rather than raw numbers.
        argumentMap.put("HTTP_TRAFFIC_TOTAL", Formatter.formatFileSize(context, totalSize));//总流量

        argumentMap.put("HTTP_TRAFFIC_FIRST_MAX", Formatter.formatFileSize(context, firstTrafficStep));//第一梯度
        argumentMap.put("HTTP_TRAFFIC_SECOND_MAX", Formatter.formatFileSize(context, secondTrafficStep));//第二梯度

        BehaviorUtil.customEvent(context, "TrafficException", fid, null, argumentMap);

        LogUtil.d(TAG, "trafficErrorInfo: " + trafficErrorInfo + ",  totalSize: " + totalSize);
    }

    /**
     * 获取网络类型耗时异常
     *
     * @param networkTagName 网络类型
     * @param getUseTime     耗时时长
     */
    public static void networkGetException(Context context, String networkTagName, long getUseTime) {
        // Unlike most events in this class, this one has no PACKAGE_NAME entry.
        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        argumentMap.put("NETWORK_TAG_GET_NAME", networkTagName);//网络
        argumentMap.put("NETWORK_TAG_GET_TIME", String.valueOf(getUseTime));//耗时

        BehaviorUtil.customEvent(context, "NetworkGetException", fid, null, argumentMap);

        LogUtil.d(TAG, "networkTagName:" + networkTagName + " ,useTime: " + getUseTime);
    }

    /**
     * 记录服务绑定
     *
     * @param bindTime 绑定间隔
     * @param state    绑定描述
     */
    public static void serviceBindRecord(Context ctx, long bindTime, String state) {
        String fid = ctx.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        // Concatenating with an empty string turns the long into its decimal text.
        argumentMap.put("bindPeriod", "" + bindTime);
        argumentMap.put("bindDesc", state);
        BehaviorUtil.customEvent(ctx, "serviceBindRecord", fid, null, argumentMap);
        LogUtil.d(TAG, "serviceBindRecord, period:" + bindTime + " desc: " + state);
    }

    /**
     * 记录服务binder死亡事件
     */
    public static void servicebinderDied(Context ctx) {
        // countEvent takes no argument map, so only the occurrence and the package name are sent.
        BehaviorUtil.countEvent(ctx, "ServicebinderDied", ctx.getPackageName());
    }

    /**
     * Only the write path checks the thresholds. Reads add to the total but trigger no event until
     * the next write.
     */
    public static void addWriteBytes(Context ctx, int newBytes) {
        // 跨天重置
        String lastDay = DateFormatUtil.transferLongToDate("yyyyMMdd", System.currentTimeMillis());
        String collectDay = DateFormatUtil.transferLongToDate("yyyyMMdd", bytesResetTime);
        // Both counters share one reset time, so whichever of addWriteBytes or addReadBytes runs
        // first on a new day zeroes both.
        if (!lastDay.equals(collectDay)) {
            writeBytesSize.set(0);
            readBytesSize.set(0);
            bytesResetTime = System.currentTimeMillis();
            LogUtil.d(TAG, "reset writeBytesSize and readBytesSize as 0");
        }

        writeBytesSize.addAndGet(newBytes);
        // The total is read after the add, so the new bytes count toward the threshold check.
        long total = readBytesSize.get() + writeBytesSize.get();

        // Every write after the total reaches 52,428,800 bytes calls trafficException, which
        // relies on its own throttle to limit events. Example: a total of 60 MiB takes the first
        // branch, and 120 MiB takes the second.
        if (total >= firstTrafficStep && total < secondTrafficStep) {
            trafficException(ctx, "total traffic is more than 50MB", total);
        } else if (total >= secondTrafficStep) {
            trafficException(ctx, "total traffic is more than 100MB", total);
        }
    }

    public static void addReadBytes(int newBytes) {
        // 跨天重置
        String lastDay = DateFormatUtil.transferLongToDate("yyyyMMdd", System.currentTimeMillis());
        String collectDay = DateFormatUtil.transferLongToDate("yyyyMMdd", bytesResetTime);
        if (!lastDay.equals(collectDay)) {
            writeBytesSize.set(0);
            readBytesSize.set(0);
            bytesResetTime = System.currentTimeMillis();
            LogUtil.d(TAG, "reset writeBytesSize and readBytesSize as 0");
        }

        readBytesSize.addAndGet(newBytes);
    }

    private static DAHeartbeatEntity buildDAHeartbeatEntity(Context context, DetectRecord detail, String curStep,
                                                            long heartbeatTime) {
        // The result of PushAction.getPushInfo() and the detail argument are dereferenced without
        // null checks.
        PushInfo pushInfo = PushAction.getPushInfo();
        // 推送状态 6 表示已登录
        boolean pushLogined = pushInfo.getPushStatus() == PushInfo.PUSH_STATUS_LOGIN_SUCCESS;
        long registId = pushInfo.getRegistId();
        String networkTag = NetUtil.getNetworkTag(context);
        boolean isNetConnected = NetUtil.isConnectToNet(context);
        DAHeartbeatEntity daHeartInfo = new DAHeartbeatEntity();
        daHeartInfo.setCurHeartState(curStep);
        daHeartInfo.setTcpConnectTime(heartbeatTime);
        daHeartInfo.setPushLogined(pushLogined);
        daHeartInfo.setRegisterId(registId);
        daHeartInfo.setNetworkTag(networkTag);
        daHeartInfo.setNetConnected(isNetConnected);

        // With no current config, the server fields keep the entity defaults and only a warning is
        // logged.
        DBServerConfigEntity currentConfig = DomainManager.getCurrentConfig();
        if (currentConfig != null) {
            LogUtil.d(TAG, "DAHeart currentDbServerConfigEntity: " + currentConfig.toString());
            daHeartInfo.setDomain(currentConfig.getDomain());
            daHeartInfo.setIp(currentConfig.getIp());
            // Each boxed getter is null-checked, and 0 is used in place of a missing value.
            daHeartInfo.setPort(currentConfig.getPort() != null ? currentConfig.getPort() : 0);
            daHeartInfo.setConnectFailedCount(currentConfig.getConnectFailedCount() != null ?
                    currentConfig.getConnectFailedCount() : 0);
            daHeartInfo.setConnectSuccessCount(currentConfig.getConnectSuccessCount() != null ?
                    currentConfig.getConnectSuccessCount() : 0);
            daHeartInfo.setLastStatus(currentConfig.getLastStatus() != null ?
                    currentConfig.getLastStatus() : 0);
            daHeartInfo.setLastConnTime(currentConfig.getLastConnTime() != null ?
                    currentConfig.getLastConnTime() : 0);
        } else {
            LogUtil.w(TAG, "current server config is null.");
        }
        // The heartbeat detection state is copied from the caller's DetectRecord.
        daHeartInfo.setCurHeart(detail.getCurHeart());
        daHeartInfo.setShortStep(detail.isShortStep());
        daHeartInfo.setStable(detail.isStable());
        daHeartInfo.setLongStepFailedCount(detail.getLongStepFailedCount());
        daHeartInfo.setShortStepFailedCount(detail.getShortStepFailedCount());
        daHeartInfo.setStableFailedCount(detail.getStableFailedCount());
        return daHeartInfo;
    }


    private static DATCPConnectEntity buildDATCPEntity(Context context) {
        // Network tag and connectivity are queried fresh on every call, so each event reflects the
        // state at reporting time.
        String netWorkTag = NetUtil.getNetworkTag(context);
        boolean isNetConnected = NetUtil.isConnectToNet(context);
        DBServerConfigEntity currentConfig = DomainManager.getCurrentConfig();
        DATCPConnectEntity connectInfo = new DATCPConnectEntity();
        connectInfo.setNetworkTag(netWorkTag);
        connectInfo.setNetConnected(isNetConnected);

        if (currentConfig != null) {
            LogUtil.d(TAG, "DATcp currentDbServerConfigEntity: " + currentConfig.toString());
            connectInfo.setDomain(currentConfig.getDomain());
            connectInfo.setIp(currentConfig.getIp());
            connectInfo.setPort(currentConfig.getPort() != null ? currentConfig.getPort() : 0);
            connectInfo.setConnectFailedCount(currentConfig.getConnectFailedCount() != null ?
                    currentConfig.getConnectFailedCount() : 0);
            connectInfo.setConnectSuccessCount(currentConfig.getConnectSuccessCount() != null ?
                    currentConfig.getConnectSuccessCount() : 0);
            connectInfo.setLastStatus(currentConfig.getLastStatus() != null ?
                    currentConfig.getLastStatus() : 0);
            connectInfo.setLastConnTime(currentConfig.getLastConnTime() != null ?
                    currentConfig.getLastConnTime() : 0);
        } else {
            LogUtil.w(TAG, "current server config is null.");
        }
        return connectInfo;
    }

    /**
     * The entity is built only from the arguments, with no system queries or shared state, so
     * state events carry no server config.
     */
    private static DAHeartStateEntity buildDAHeartStateEntity(String networkTag, String curStep, int curHeart) {
        DAHeartStateEntity heartSetpInfo = new DAHeartStateEntity();
        heartSetpInfo.setNetworkTag(networkTag);
        heartSetpInfo.setCurHeartState(curStep);
        heartSetpInfo.setCurHeart(curHeart);
        return heartSetpInfo;
    }

    /**
     * This field is public and is expected to be set outside this class. writeTimeOut subtracts it
     * from endTime, so both must come from the same clock; if it is never set, it stays 0 and the
     * reported acquire_time equals endTime.
     */
    public static long writeStartTime = 0;

    public static void writeTimeOut(Context context, long endTime, String reason) {
        LogUtil.d(TAG, "writeTimeOut writeStartTime: " + writeStartTime + ",endTime = " + endTime + ",acquireTime = " + (endTime - writeStartTime) + ",reason = " + reason);
        String fid = context.getPackageName();
        HashMap<String, String> argumentMap = new HashMap<>();
        // Example: writeStartTime 2,000 and endTime 7,500 give an acquire_time of 5500.
        argumentMap.put("acquire_time", String.valueOf(endTime - writeStartTime));
        // String.valueOf turns a null reason into the text "null" instead of a null map value.
        argumentMap.put("reason", String.valueOf(reason));
        BehaviorUtil.customEvent(context, "im_write_time_out", fid, null, argumentMap);
    }
}
