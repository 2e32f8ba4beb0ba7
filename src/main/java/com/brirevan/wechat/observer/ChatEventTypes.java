/*
 * Int codes that name chat-module events. Each code is a key under which ChatModuleObserverManager
 * registers and notifies observers.
 */
package com.brirevan.wechat.observer;

/**
 * description :  消息列表事件定义
 */
public interface ChatEventTypes {
    /**
     * The codes are exact keys, not bit flags. For example, 0x07 equals 0x01 | 0x02 | 0x04, so
     * OR-ing types together would produce a different event. The hex and decimal literals are all
     * distinct, and a new code must not reuse one of them, or its observers would also receive
     * that other event.
     */
    int PHONE_STATE = 0x01;
    int CHAT_HINT = 0x02;
    // 删除FamilyChatMerger监听
    int CHAT_MERGER_REMOVE_WATCH = 0x04;
    // 清除录制的视频，进行保存或取消的操作
    int CHAT_RECORD_VIDEO_SAVE_ACTION = 0x08;
    // 删除聊天记录
    int CLEAR_CHAT_MSG_DATA = 0x07;

    // 信息已读回执使用
    int MSG_READ_RECEIPT = 5;
    //保存的chatDialogInfo 的 accountUpdateTime比上一次的大~缓存
    int NEW_DIALOG_ACCOUNT_UPDATE = 6;
    //需要根据基本信息来更新ui
    int NEED_REFRESH_BY_UPDATE_BABY_INFO = 11;
    int VIDEO_CHAT_CAPTURE_SHARE = 0x6a;

    // 刷新界面上当前正在播放item的文字，同步手表语音播放进度和剩余时间
    int REFRESH_CHAT_DIALOG_ITEM_WATCH_SYNC_STATUS = 0x0f;

    int REALTIME_FORBIDDEN_SYNC = 0x9;

    int REFRESH_ALL_HOME_CHAT_DIALOG_LIST_ITEM = 0x0a;
    int DELETE_CHAT_DIALOG_ITEM = 0x0c;
    // 强制刷新未读消息个数
    int UPDATE_MSG_UNREAD_COUNT = 13;

    int REFRESH_CHAT_MSG_LIST = 14;

    int STOP_MSG_PREVIEW = 16;
    int EXTENDED_EVENT_FIRST = 17;
    int EXTENDED_EVENT_SECOND = 18;
    int EXTENDED_EVENT_THIRD = 19;
    int EXTENDED_EVENT_FOURTH = 20;
}
