/*
 * Maps a click type to an analytics event: trackClick picks an event name and a page name for the
 * type and reports them, together with the current time as text.
 */
package com.brirevan.morepage.tracking;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

public class ClickTracker {

    /**
     * 宝贝卡片
     */
    public static final int TYPE_BABY_CENTER = 1;

    /**
     * 更多功能
     */
    public static final int TYPE_MORE_FUNCTION = 2;

    private static final String BABY_CENTER_NAME = "BabyCenter";
    private static final String MORE_FUNCTION_NAME = "MoreFunction";
    private static final String BABY_INFO_CLICK_EVENT = "click_baby_center_baby_info";
    private static final String APP_SETTING_CLICK_EVENT = "click_more_fun_app_setting";

    public static void trackClick(Context context, int type) {
        // Holds milliseconds since the epoch as decimal text, not a formatted date.
        String date = String.valueOf(System.currentTimeMillis());
        // Any type other than the two constants matches no case, so no event is reported.
        switch (type) {
            case TYPE_BABY_CENTER:
                BehaviorUtil.countEvent(context, BABY_INFO_CLICK_EVENT, BABY_CENTER_NAME, date, null);
                break;

            case TYPE_MORE_FUNCTION:
                BehaviorUtil.countEvent(context, APP_SETTING_CLICK_EVENT, MORE_FUNCTION_NAME, date, null);
                break;
        }
    }
}
