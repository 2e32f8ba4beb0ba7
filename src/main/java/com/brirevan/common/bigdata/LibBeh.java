package com.brirevan.common.bigdata;

import android.content.Context;

import java.util.Map;

/**
 * 公共库内部的埋点，事件名为 "lib_" 加编号
 */
public class LibBeh {

    private static final String MODULE_NAME = "common_lib";

    public static void libEvent(Context context, int eventId, Map<String, ?> extend) {
        BehaviorUtil.customEvent(context, "lib_" + eventId, MODULE_NAME, extend);
    }
}
