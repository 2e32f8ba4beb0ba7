package com.brirevan.common.notifition.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.Map;

/**
 * 活动/官方通知的埋点，事件名为 "activity_notice_" 加编号
 */
public class ActivityNoticeBeh {

    private static final String MODULE_NAME = "activity_notice";

    public static void customEvent(Context context, int eventId, Map<String, String> params) {
        BehaviorUtil.customEvent(context, "activity_notice_" + eventId, MODULE_NAME, params);
    }
}
