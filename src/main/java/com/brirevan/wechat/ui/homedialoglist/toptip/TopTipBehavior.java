/*
 * Reports user actions on the chat list top tip as click events through BehaviorUtil, all under
 * one module name. Each static helper sends one fixed event id. Two of them attach extra values as
 * string map entries, and the rest pass null for parameters.
 */
package com.brirevan.wechat.ui.homedialoglist.toptip;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 聊天列表顶部提示 行为数据上报
 *
 */

public class TopTipBehavior {

    /**
     * Module name shared by every event this class sends.
     */
    private static final String MODULE_NAME                 = "module_wechat_list_top_tip";
    private static final String EVENT_SECOND_NOTES_MORE     = "set_no_notify_second_notes_more";
    private static final String EVENT_SECOND_NOTES_CANCEL   = "set_no_notify_second_notes_cancel";
    private static final String EVENT_WHITE_LIST_MORE       = "set_no_notify_im_open_white_list_more";
    private static final String EVENT_WHITE_LIST_CANCEL     = "set_no_notify_im_open_white_list_cancel";
    private static final String EVENT_VIDEO_CALL_DETAIL     = "set_click_detail_no_receive_video_call_top_tip";
    private static final String EVENT_VIDEO_CALL_CANCEL     = "set_cancel_no_receive_video_call_top_tip";
    private static final String EVENT_OVER_TIME             = "set_show_not_receive_wechat_over_time";

    public static void clickSecondNotesMore(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_SECOND_NOTES_MORE, MODULE_NAME, null);
    }

    public static void clickSecondNotesCancel(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_SECOND_NOTES_CANCEL, MODULE_NAME, null);
    }

    public static void clickWhiteListMore(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_WHITE_LIST_MORE, MODULE_NAME, null);
    }

    /**
     * Sends the count as a decimal string under the key count.
     */
    public static void clickWhiteListCancel(Context context, int count) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("count", String.valueOf(count));
        BehaviorUtil.clickEvent(context, EVENT_WHITE_LIST_CANCEL, MODULE_NAME, map);
    }

    public static void clickVideoCallDetail(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_VIDEO_CALL_DETAIL, MODULE_NAME, null);
    }

    public static void clickVideoCallCancel(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_VIDEO_CALL_CANCEL, MODULE_NAME, null);
    }

    /**
     * Also sent as a click event. Both timestamps are turned into decimal strings under the map
     * keys shown, with no unit conversion.
     */
    public static void reportOverTime(Context context, long createTime, long pushTime) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("MsgCreatTimeStamp", String.valueOf(createTime));
        map.put("PushTimeStamp", String.valueOf(pushTime));
        BehaviorUtil.clickEvent(context, EVENT_OVER_TIME, MODULE_NAME, map);
    }
}
