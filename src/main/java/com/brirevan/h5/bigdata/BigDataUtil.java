package com.brirevan.h5.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 应用商城的大数据统计：事件编号对应事件 app_mall_&lt;编号&gt;，附带的值依次记为 value1、value2…（null 不记）
 */
public class BigDataUtil {

    private static final String MODULE_APP_MALL = "app_mall";

    public static void countEvent(Context context, int eventId, Object... values) {
        HashMap<String, String> params = new HashMap<>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    params.put("value" + (i + 1), String.valueOf(values[i]));
                }
            }
        }
        BehaviorUtil.customEvent(context, "app_mall_" + eventId, MODULE_APP_MALL, null, params);
    }
}
