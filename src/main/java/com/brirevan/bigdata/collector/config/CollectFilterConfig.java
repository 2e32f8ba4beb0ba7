package com.brirevan.bigdata.collector.config;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不采集的埋点：键为 "包名+functionName"
 */
public class CollectFilterConfig {

    private static final String TAG = "CollectFilterConfig";

    private final Map<String, Boolean> filterFunctionItemMap = new ConcurrentHashMap<>();

    public Map<String, Boolean> getFilterFunctionItemMap() {
        return filterFunctionItemMap;
    }

    /**
     * 传入服务端常量（JSON，值在 "v" 里，多项以逗号分隔）；空串清空过滤列表
     */
    public void setFilterFunctions(String filterJson) {
        filterFunctionItemMap.clear();
        if (TextUtils.isEmpty(filterJson)) {
            return;
        }
        try {
            String value = new JSONObject(filterJson).optString("v");
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    filterFunctionItemMap.put(item.trim(), true);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse filter functions failed:" + filterJson, e);
        }
    }
}
