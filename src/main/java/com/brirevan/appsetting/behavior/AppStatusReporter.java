package com.brirevan.appsetting.behavior;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报应用安全状态（签名、调试器等检查的结果）为大数据自定义事件 "AppStatus"
 */
public class AppStatusReporter {

    private static final String TAG = "AppStatusReporter";

    private AppStatusReporter() {
    }

    public static void report(int type, String value) {
        LogUtil.w(TAG, "app status type:" + type + ", value:" + value);
        Map<String, String> extend = new HashMap<>();
        extend.put("type", String.valueOf(type));
        extend.put("value", value);
        BehaviorCollector.getInstance().customEvent("AppStatus", "appsetting", extend);
    }
}
