/*
 * Defines shared string constants: key names for dialog id, watch id, dialog name, chat mode,
 * father sync key, offset and a share-list flag, plus four log tag names. It holds no state.
 */
package com.brirevan.wechat.model.entities.view;

public class ChatKey {

    public static final String DIALOG_ID = "dialogId";
    public static final String WATCH_ID = "watchId";
    public static final String DIALOG_NAME = "dialog_name";
    public static final String DIALOG_CHAT_MODE = "chatMode";

    public static final String TAG_DEBUG = "ChatDebug";
    public static final String TAG_ERROR = "ChatError";
    public static final String TAG_WARN = "ChatWarn";
    public static final String TAG_INFO = "ChatInfo";

    public static final String FATHER_SYNC_KEY = "fatherSyncKey";
    public static final String OFFSET = "offset";

    public static final String IS_SHARE_CHAT_LIST = "is_share_chat_list";

}
