/*
 * Reports chat-screen failures and timings to the analytics service through
 * BehaviorUtil.clickEvent, all under the "weichat" category. Each method builds a small string map
 * from its arguments, or passes null, and sends it with one fixed event name. No state is kept
 * between calls.
 */
package com.brirevan.wechat.statistics;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 聊天界面的事件上报
 */
public class ChatPageReporter {

    /**
     * Allowed values for the type argument of reportMediaPlayError.
     */
    public static final String VOICE_TYPE = "voice";
    public static final String RING_TYPE = "ring";

    private static final String CATEGORY = "weichat";

    private static final String CHAT_START_TIME_EVENT = "Chat_Start_Time";
    private static final String MEDIA_PLAY_ERROR_EVENT = "Chat_MediaPlay_ErrorCode";
    private static final String INIT_DIALOG_EVENT = "Chat_Init_DialogOrWatchId";
    private static final String IM_INIT_EXCEPTION_EVENT = "Chat_Im_Init_Exception";
    private static final String UPDATE_DIALOG_FAIL_EVENT = "Chat_Update_Dialog_fail";

    private static final String TAKE_PHOTO_FAIL_EVENT = "Chat_Take_Photo_fail";
    private static final String TAKE_PHOTO_TIME_EVENT = "Chat_Take_Photo_time";
    private static final String ZOOM_PHOTO_FAIL_EVENT = "Chat_Zoom_Photo_fail";

    /**
     * 进入聊天界面
     */
    public static void reportChatStart(Context context) {
        // Sent with null params, so only the event itself is recorded.
        BehaviorUtil.clickEvent(context, CHAT_START_TIME_EVENT, CATEGORY, null);
    }

    /**
     * 铃声,短声播放失败
     *
     * @param type  播放类型。
     *              {@link #VOICE_TYPE}：短声播放，{@link #RING_TYPE}：铃声播放
     */
    public static void reportMediaPlayError(Context context, String type, int what, int extra) {
        // what and extra are sent as decimal strings next to the type, so a failure reads as, for
        // example, "voice", "1", "-4".
        HashMap<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("what", String.valueOf(what));
        params.put("extra", String.valueOf(extra));
        BehaviorUtil.clickEvent(context, MEDIA_PLAY_ERROR_EVENT, CATEGORY, params);
    }

    /**
     * 初始化对话错误
     */
    public static void reportDialogInit(Context context, String key, Object value) {
        HashMap<String, String> params = new HashMap<>(1);
        // The caller chooses the key. The value goes through String.valueOf, so a null value is
        // sent as "null".
        params.put(key, String.valueOf(value));
        BehaviorUtil.clickEvent(context, INIT_DIALOG_EVENT, CATEGORY, params);
    }

    /**
     * im对话初始化异常
     */
    public static void reportImInitException(Context context, String key, Object value) {
        HashMap<String, String> params = new HashMap<>(1);
        // Same shape as reportDialogInit, sent under the IM exception event name.
        params.put(key, String.valueOf(value));
        BehaviorUtil.clickEvent(context, IM_INIT_EXCEPTION_EVENT, CATEGORY, params);
    }

    /**
     * 更新对话错误
     */
    public static void reportUpdateDialogFail(Context context, String errorMsg) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("errorMsg", errorMsg);
        BehaviorUtil.clickEvent(context, UPDATE_DIALOG_FAIL_EVENT, CATEGORY, params);
    }

    /**
     * 拍照错误
     */
    public static void reportTakePhotoFail(Context context, String errorMsg) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("errorMsg", errorMsg);
        BehaviorUtil.clickEvent(context, TAKE_PHOTO_FAIL_EVENT, CATEGORY, params);
    }

    /**
     * 拍照时间
     */
    public static void reportTakePhotoTime(Context context, long takePhotoTime) {
        HashMap<String, String> params = new HashMap<>(1);
        // The time is sent as a decimal string with no unit conversion.
        params.put("takePhotoTime", String.valueOf(takePhotoTime));
        BehaviorUtil.clickEvent(context, TAKE_PHOTO_TIME_EVENT, CATEGORY, params);
    }

    /**
     * 放大图片失败的错误
     */
    public static void reportZoomPhotoFail(Context context, String photoPath) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("photoPath", photoPath);
        BehaviorUtil.clickEvent(context, ZOOM_PHOTO_FAIL_EVENT, CATEGORY, params);
    }
}
