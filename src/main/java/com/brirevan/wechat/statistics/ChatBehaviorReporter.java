/*
 * Reports chat-screen user actions and media outcomes to the behaviour analytics service through
 * BehaviorUtil. Every method sends under the shared WEICHAT category. Most methods call clickEvent
 * with an event-name constant from this class and, optionally, a map of string key-values. Methods
 * that take a message type pass the int through getType, which asks ChatMsgCommandManager for a
 * report name, and then go through reportMsgTypeEvent. reportMessageSend is the exception: it
 * fills a SendMsgEvent with device, network and connection state and hands it to
 * MessageEventTracker, which attaches a timestamp.
 */
package com.brirevan.wechat.statistics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.impl.DialogServiceImpl;

import java.util.HashMap;

/**
 * 用于界面交互的事件上报
 */
public class ChatBehaviorReporter {

    /**
     * Category string passed to every BehaviorUtil call in this class.
     */
    public static final String WEICHAT = "weichat";
    public static final String SINGLE_CHAT_INTER = "SingleChat_inter";
    public static final String WEICHAT_INTER_WAY = "WeiChat_inter_way";

    /**
     * 消息点击菜单
     */
    public static final String CHAT_MSG_MENU = "Chat_MsgMenu";

    /**
     * 消息删除
     */
    public static final String CHAT_MSG_DELETE = "Chat_MsgDelete";

    /**
     * 语音长按
     */
    public static final String VOICE_MESSAGE_LONGPRESS = "weichat_voicemessage_longpress";

    public static final String SPEECH_CONVERT = "speechConvert";
    public static final String SPEECH_CONVERT_ERROR = "speechConvertError";
    public static final String CHAT_MSG_COPY = "Chat_MsgCopy";
    public static final String CHAT_SEE_WATCH = "Chat_See_Watch";
    public static final String CHAT_EARPHONE_MODE = "Chat_EarphoneMode";
    public static final String CHAT_DISCHARGE_MODEL = "Chat_DischargeModel";
    public static final String CHAT_MEMBER_LIST = "Chat_MemberList";
    public static final String CHAT_MEMBER_LIST_ADD = "Chat_MemberList_Add";
    public static final String CHAT_CLEAR_RECORD = "Chat_ClearRecord";
    public static final String CHAT_CLEAR_RECORD_SURE = "Chat_ClearRecord_Sure";
    public static final String CHAT_CLEAR_RECORD_CANCEL = "Chat_ClearRecord_Concel";
    /**
     * ChatActivity中，拍照入口
     */
    public static final String CHAT_SELF_PHOTO = "Chat_Self_Photo";
    public static final String CHAT_VIDEO = "Chat_Video";
    public static final String CHAT_TAKE_PHOTO = "Chat_Take_Photo";
    public static final String CHAT_SEND = "Chat_Send";
    public static final String CHAT_RECEIVE = "Chat_Receive";
    public static final String CLICK_LOCATION_SEND = "click_location_send";
    public static final String CLICK_LOCATION_ICON = "click_location_icon";
    public static final String CHAT_SHORT_VIDEO_LENGTH = "chat_short_video_length";
    /**
     * Holds the same text as CODE_1, so a receiver cannot tell the two apart.
     */
    public static final String CODE_1_ALT = "1";
    private static final String VIDEO_PLAY_ERROR = "video_play_error";
    private static final String VIDEO_PLAY_SUCCESS_INTERVAL_TIME = "video_play_success_interval_time";
    private static final String VIDEO_RECORD_RUN_ERROR = "video_record_run_error";
    private static final String VIDEO_RECORD_CONCAT_SPEND_TIME = "video_record_concat_spend_time";
    private static final String VIDEO_RECORD_CONCAT_ERROR = "video_record_concat_error";
    private static final String LOAD_DATA_FROM_DB = "Weichat_load_data_from_db";
    private static final String SHARE_EXTERNAL_VOICE_FILE = "weichat_share_external_voice_file";
    public static final String CHAT_SHORT_VIDEO_REPLY_EMOJI = "chat_short_video_reply_emoji";
    public static final String CHAT_STRATEGY_SCAN_FAIL = "chat_strategy_scan_fail";
    public static final String WEICHAT_SEND_GIF = "weichat_send_gif";
    public static final String SEND_GIF = "send_gif";

    // 视频编辑器
    public static final String VIDEO_EDITOR = "weichat_video_editor";

    public static final String WEICHAT_HANDSET_REMINDER = "weichat_handset_reminder";
    public static final String HANDSET_REMINDER = "handset_reminder";

    // 点击聊天记录中的多选
    public static final String MULTIPLE_SELECTION = "weichat_multiple_selection";
    // 点击退出多选按钮
    public static final String QUIT_MULTIPLE_SELECTION = "weichat_quit_multiple_selection";

    // 点击删除按钮
    public static final String CLICK_DELETE_BTN = "weichat_click_delete_btn";

    // 批量删除弹框中点击“确认”按钮
    public static final String CONFIRM_POPWINDOW = "weichat_confirm_popwindow";

    // 批量删除弹框中点击“取消”按钮
    public static final String CANCEL_POPWINDOW = "weichat_cancel_popwindow";

    // 长按消息弹框出来
    public static final String MESSAGE_LONG_CLICK = "weichat_message_long_click";

    // 点击撤回按钮
    public static final String WITHDRAW_BTN_CLICK = "weichat_withdraw_btn_click";

    // 上报结果码
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_11 = "11";
    /**
     * Holds the same text as CODE_0.
     */
    public static final String CODE_0_ALT = "0";


    /**
     * 分享微信视频／音频文件－用于产品输出和分析
     * @param duration 时长
     * @param desc 描述信息:带时长，无时长
     * @param format 文件格式
     */
    public static void reportVoiceShare(Context context, long duration, String desc, String format) {
        // Duration becomes a decimal string as given, so zero or negative values are sent
        // unchanged. desc and format are put in as passed, null included.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("duration", String.valueOf(duration));
        params.put("desc", desc);
        params.put("format", format);
        BehaviorUtil.clickEvent(context, SHARE_EXTERNAL_VOICE_FILE, WEICHAT, params);
    }

    /**
     * 视频播放失败的原因
     *
     * @param code 错误代码
     * @param desc 描述
     */
    public static void reportVideoPlayError(Context context, int code, String desc) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("code", String.valueOf(code));
        params.put("desc", desc);
        BehaviorUtil.clickEvent(context, VIDEO_PLAY_ERROR, WEICHAT, params);
    }

    /**
     * 视频点击后播放成功
     *
     * @param startPlayTime 视频点击
     * @param renderTime    视频开始渲染并播放
     * @param videoLength   视频时长
     */
    public static void reportVideoPlaySuccess(Context context, long startPlayTime, long renderTime,
                                                 long videoLength) {
        // Sends both raw timestamps rather than their difference. For example, startPlayTime 1000
        // and renderTime 1350 are sent as "1000" and "1350", and the 350 interval is left for the
        // receiver to work out.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("startPlayTime", String.valueOf(startPlayTime));
        params.put("renderTime", String.valueOf(renderTime));
        params.put("videoLength", String.valueOf(videoLength));
        BehaviorUtil.clickEvent(context, VIDEO_PLAY_SUCCESS_INTERVAL_TIME, WEICHAT, params);
    }

    /**
     * 视频录制过程发生的错误
     */
    public static void reportVideoRecordRunError(Context context, int code) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("code", String.valueOf(code));
        BehaviorUtil.clickEvent(context, VIDEO_RECORD_RUN_ERROR, WEICHAT, params);
    }

    /**
     * 视频拼接过程发生的错误
     */
    public static void reportVideoRecordConcatError(Context context, int code) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("code", String.valueOf(code));
        BehaviorUtil.clickEvent(context, VIDEO_RECORD_CONCAT_ERROR, WEICHAT, params);
    }

    /**
     * 视频拼接完成的总时长
     *
     * @param time        录制完成的总时长
     * @param videoLength 视频时长
     */
    public static void reportVideoRecordConcatTime(Context context, long time, long videoLength) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("time", String.valueOf(time));
        params.put("videoLength", String.valueOf(videoLength));
        BehaviorUtil.clickEvent(context, VIDEO_RECORD_CONCAT_SPEND_TIME, WEICHAT, params);
    }

    /**
     * 封装参数
     */
    private static HashMap<String, String> buildMsgTypeParams(String type) {
        // Single-entry map keyed "MsgType". It is shared by every message-type event so that they
        // report the same key.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("MsgType", type);
        return params;
    }

    /**
     * 语音长按
     */
    public static void reportVoiceLongPress(Context context, int type) {
        reportMsgTypeEvent(context, type, VOICE_MESSAGE_LONGPRESS);
    }

    /**
     * Chat 消息点击菜单
     */
    public static void reportMsgMenu(Context context, int type) {
        reportMsgTypeEvent(context, type, CHAT_MSG_MENU);
    }

    /**
     * Chat 消息删除
     */
    public static void reportMsgDelete(Context context, int type) {
        reportMsgTypeEvent(context, type, CHAT_MSG_DELETE);
    }

    /**
     * 点击消息中的多选
     */
    public static void reportMultipleSelection(Context context, int type) {
        reportMsgTypeEvent(context, type, MULTIPLE_SELECTION);
    }

    /**
     * Chat 消息复制
     */
    public static void reportMsgCopy(Context context, int type) {
        reportMsgTypeEvent(context, type, CHAT_MSG_COPY);
    }

    /**
     * Chat 长按转文字
     */
    public static void reportSpeechConvert(Context context, int type) {
        reportMsgTypeEvent(context, type, SPEECH_CONVERT);
    }

    /**
     * Chat 长按转文字,转换失败
     */
    public static void reportSpeechConvertError(Context context, int type) {
        reportMsgTypeEvent(context, type, SPEECH_CONVERT_ERROR);
    }

    /**
     * Converts the int message type to its report name with getType, wraps it in a MsgType map,
     * and sends it under the given event name. All the context-and-type wrappers above end here,
     * and the public signature also lets callers pass any event name.
     */
    public static void reportMsgTypeEvent(Context context, int type, String reportEvent) {
        BehaviorUtil.clickEvent(context, reportEvent, WEICHAT, buildMsgTypeParams(getType(type)));
    }

    /**
     * 获取消息类型的上报名称
     */
    @NonNull
    public static String getType(int resourceId) {
        // Delegates to the ChatMsgCommandManager singleton. The result for ids that manager does
        // not know depends on it.
        return ChatMsgCommandManager.getInstance().getType(resourceId);
    }

    /**
     * 进入和手表的单聊界面次数
     */
    public static void reportSingleChatEnter(Context context) {
        // Passing null params sends the event with no key-values.
        BehaviorUtil.clickEvent(context, SINGLE_CHAT_INTER, WEICHAT, null);
    }
    /**
     * 切换微聊好友成功方式
     */
    public static void reportChatEnterWay(Context context, String way) {
        // The way string is sent as given under the key "way".
        HashMap<String, String> param = new HashMap<>(1);
        param.put("way", way);
        BehaviorUtil.clickEvent(context, WEICHAT_INTER_WAY, WEICHAT, param);
    }

    /**
     * 呼吸灯
     */
    public static void reportSeeWatch(Context context, int type, boolean state) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("MsgType", getType(type));
        // True is sent as "open" and false as "close".
        params.put("State", state ? "open" : "close");
        BehaviorUtil.clickEvent(context, CHAT_SEE_WATCH, WEICHAT, params);
    }

    //ChatActivity中，拍照入口
    public static void reportSelfPhoto(Context context){
        BehaviorUtil.clickEvent(context, CHAT_SELF_PHOTO, WEICHAT,null);
    }

    public static void reportVideo(Context context){
        BehaviorUtil.clickEvent(context, CHAT_VIDEO, WEICHAT,null);
    }

    public static void reportTakePhoto(Context context){
        BehaviorUtil.clickEvent(context, CHAT_TAKE_PHOTO, WEICHAT,null);
    }

    /**
     * 发送消息
     */
    public static void reportSend(String out, String err, String type, Context context) {
        // The parameters are stored under keys that differ from their names: out goes to "Type",
        // err to "Detaile" and type to "State". Callers must pass arguments in this order for the
        // report to read correctly.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("Type", out);
        params.put("Detaile", err);
        params.put("State", type);
        BehaviorUtil.clickEvent(context, CHAT_SEND, WEICHAT, params);
    }

    public static void reportReceive(String out, String err, String type, Context context) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("Type", out);
        params.put("Detaile", err);
        params.put("State", type);
        // Same mapping as reportSend, sent under the receive event name.
        BehaviorUtil.clickEvent(context, CHAT_RECEIVE, WEICHAT, params);
    }


    /**
     * 视频长度
     */
    public static void reportShortVideoLength(long duration, Context context) {
        HashMap<String, String> params = new HashMap<>(1);
        // The duration is sent as a decimal string with no unit conversion.
        params.put("length", String.valueOf(duration));
        BehaviorUtil.clickEvent(context, CHAT_SHORT_VIDEO_LENGTH, WEICHAT, params);
    }


    public static void reportShortVideoReplyEmoji(Context context){
        HashMap<String, String> params = new HashMap<>(1);
        // Sends an empty map rather than null, unlike the other no-parameter reports here.
        BehaviorUtil.clickEvent(context, CHAT_SHORT_VIDEO_REPLY_EMOJI, WEICHAT, params);
    }

    /**
     * 消息发送事件上报
     *
     * @param msgId 消息的id
     * @param type  消息类型
     * @param timeSpend 发送消息所用的时间
     * @param code 上报结果
     * @param watchId 手表id
     * @param dialogId 对话id
     */
    public static void reportMessageSend(Context context, boolean isSend, String msgId, int type, long timeSpend, String code, String watchId, Long dialogId) {
        // All lookups below use the application context, so context must not be null. The dialog
        // lookup itself uses WeChatComponent's context instead.
        Context baseContext = context.getApplicationContext();
        SendMsgEvent SentMsg = new SendMsgEvent();
        // Outgoing messages get contentType 3. Incoming ones get 4 or 10000 depending on how many
        // watches are in the dialog.
        if (isSend){
            SentMsg.contentType = 3;
        }else {
            // 对话中手表多于一个时按多人对话上报
            boolean b = DialogServiceImpl.getDialogService(WeChatComponent.getContext()).findDialogById(dialogId).getWatchCount() <= 1 ? false : true;
            if (!b){
                SentMsg.contentType = 4;
            }else {
                SentMsg.contentType = 10000;
            }

        }
        // Account, connection and network fields are read when the report is made, not when the
        // message was sent.
        SentMsg.mobileId = AccountInfoApi.getMobileId(baseContext);
        SentMsg.watchId = watchId;
        SentMsg.imStatus = ImPhoneApi.getPushStatus();
        SentMsg.netConnected = NetworkUtil.isConnectToNet(baseContext);
        SentMsg.networkType = NetworkUtil.getNetworkState(baseContext);
        SentMsg.host = ImPhoneApi.getRealHostname();
        SentMsg.msgId = msgId;
        // The int type is turned into a report name the same way as the menu and long-press
        // events.
        SentMsg.msgType = getType(type);
        SentMsg.timeSpend = timeSpend;
        SentMsg.code = code;
        SentMsg.dialogId = dialogId;
        // MessageEventTracker attaches the current time and sends this through countEvent rather
        // than clickEvent.
        MessageEventTracker.reportSendMsg(baseContext, SentMsg);
    }

    /**
     * 位置分享
     */
    public static void reportLocationIconClick(Context context){
        BehaviorUtil.clickEvent(context, CLICK_LOCATION_ICON, WEICHAT,null);
    }

    public static void reportStrategyScanFail(Context context){
        BehaviorUtil.clickEvent(context, CHAT_STRATEGY_SCAN_FAIL, WEICHAT,null);
    }

    /**
     * 位置分享
     * @param cancel true取消，false发送
     */
    public static void reportLocationSend(Context context, boolean cancel){
        HashMap<String, String> params = new HashMap<>(1);
        // True is sent as "cancel" and false as "send".
        params.put("send_type", cancel ? "cancel" : "send");
        BehaviorUtil.clickEvent(context, CLICK_LOCATION_SEND, WEICHAT,params);
    }

    /**
     * 对话卡顿
     * @param spendTime 从数据库加载聊天数据的时间
     */
    public static void reportLoadDataFromDb(long spendTime, Context context){
        HashMap<String, String> params = new HashMap<>(1);
        params.put("spendTime", String.valueOf(spendTime));
        BehaviorUtil.clickEvent(context, LOAD_DATA_FROM_DB, WEICHAT,params);
    }

    /**
     * 发送gif图片
     */
    public static void reportSendGif(Context context){
        BehaviorUtil.clickEvent(context, WEICHAT_SEND_GIF, WEICHAT,null);
    }

    /**
     * 视频编辑器
     */
    public static void reportVideoEditor(Context context, int width, int height, String mimeType, boolean supportFormat) {
        // Uses a default-capacity map. The boolean and both dimensions are stored as strings, for
        // example 640 becomes "640", and mimeType is passed as is.
        HashMap<String, String> params = new HashMap<>();
        params.put("support_format", String.valueOf(supportFormat));
        params.put("video_width", String.valueOf(width));
        params.put("video_height", String.valueOf(height));
        params.put("mime_type", mimeType);
        BehaviorUtil.clickEvent(context, VIDEO_EDITOR, WEICHAT, params);
    }

    /**
     * 退出多选模式
     */
    public static void reportQuitMultipleSelection(Context context) {
        BehaviorUtil.clickEvent(context, QUIT_MULTIPLE_SELECTION, WEICHAT, null);
    }

    /**
     * 点击删除按钮
     */
    public static void reportClickDeleteBtn(Context context) {
        BehaviorUtil.clickEvent(context, CLICK_DELETE_BTN, WEICHAT, null);
    }

    /**
     * 批量删除弹框中点击“确认”按钮
     *
     * @param deleteMsgCount 删除的聊天记录数量
     */
    public static void reportConfirmPopWindow(Context context, int deleteMsgCount) {
        HashMap<String, String> params = new HashMap<>(1);
        // The count is sent as a decimal string, so 0 is reported as "0".
        params.put("delete_msg_count", String.valueOf(deleteMsgCount));
        BehaviorUtil.clickEvent(context, CONFIRM_POPWINDOW, WEICHAT, params);
    }

    /**
     * 批量删除弹框中点击“取消”按钮
     */
    public static void reportCancelPopWindow(Context context) {
        BehaviorUtil.clickEvent(context, CANCEL_POPWINDOW, WEICHAT, null);
    }

    /**
     * 用户点击某事件
     * @param type 事件名
     */
    public static void reportClickEvent(Context context, String type){
        // The caller supplies the event name, so any string, including ones not defined here, is
        // sent under the shared category.
        BehaviorUtil.clickEvent(context, type, WEICHAT, null);
    }
}
