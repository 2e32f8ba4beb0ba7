package com.brirevan.common.bigdata;

import android.content.Context;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;
import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.bigdata.report.util.ReportCondition;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为埋点的入口：点击、计数、自定义事件交给大数据采集（BehaviorCollector）记录。
 * 用户不同意采集（setChecked(false)）时事件不记录、也不上报。
 */
public class BehaviorUtil {

    private static volatile boolean checked = true;

    /**
     * 采集初始化后调用，collector 由 BehaviorCollector.Builder 建好
     */
    public static void init(BehaviorCollector collector) {
        ReportAgent.masterSwitchToControlReport(!checked);
    }

    public static void setDebug(boolean debug) {
        Constants.isDebug = debug;
    }

    /**
     * 上报方式
     */
    public static void setBehaviorMode(int mode) {
        ReportCondition.setReportModeType(mode);
    }

    public static void setChannelId(String appKey, String channelName) {
        BehaviorCollector.getInstance().setChannelId(appKey, channelName);
    }

    /**
     * 不采集的功能点（服务器下发的 json）
     */
    public static void setFilterFunctions(String filterJson) {
        BehaviorCollector.getInstance().setFilterFunctions(filterJson);
    }

    /**
     * 用户是否同意采集
     */
    public static void setChecked(boolean isChecked) {
        checked = isChecked;
        ReportAgent.masterSwitchToControlReport(!isChecked);
    }

    public static void userSingIn(Context context, UserAttr userAttr) {
        if (checked) {
            BehaviorCollector.getInstance().userSignIn(userAttr);
        }
    }

    public static void clickEvent(Context context, String functionName) {
        clickEvent(context, functionName, null, null);
    }

    public static void clickEvent(Context context, String functionName, String moduleName, Map<String, ?> extend) {
        if (checked) {
            BehaviorCollector.getInstance().clickEvent(functionName, moduleName, toStringMap(extend));
        }
    }

    /**
     * 计数事件，value 记在附加信息里
     */
    public static void countEvent(Context context, String functionName, String value) {
        countEvent(context, functionName, null, value, null);
    }

    public static void countEvent(Context context, int functionId, String value) {
        countEvent(context, String.valueOf(functionId), null, value, null);
    }

    public static void countEvent(Context context, String functionName, String moduleName, Map<String, ?> extend) {
        countEvent(context, functionName, moduleName, null, extend);
    }

    /**
     * @param value 数字时当作时长（毫秒），否则记在附加信息的 value 里
     */
    public static void countEvent(Context context, String functionName, String moduleName, String value,
                                  Map<String, ?> extend) {
        if (!checked) {
            return;
        }
        Map<String, String> map = toStringMap(extend);
        long duration = 0;
        if (value != null && !value.isEmpty()) {
            try {
                duration = Long.parseLong(value);
            } catch (NumberFormatException e) {
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put("value", value);
            }
        }
        BehaviorCollector.getInstance().countEvent(functionName, moduleName, duration, map);
    }

    public static void customEvent(Context context, String functionName, Map<String, ?> extend) {
        customEvent(context, functionName, null, null, extend);
    }

    public static void customEvent(Context context, String functionName, String moduleName, Map<String, ?> extend) {
        customEvent(context, functionName, moduleName, null, extend);
    }

    /**
     * @param value 附加的一个值，记在附加信息的 value 里
     */
    public static void customEvent(Context context, String functionName, String moduleName, String value,
                                   Map<String, ?> extend) {
        if (!checked) {
            return;
        }
        Map<String, String> map = toStringMap(extend);
        if (value != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("value", value);
        }
        BehaviorCollector.getInstance().customEvent(functionName, moduleName, map);
    }

    private static Map<String, String> toStringMap(Map<String, ?> extend) {
        if (extend == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : extend.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }
}
