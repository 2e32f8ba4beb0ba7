package com.brirevan.wechat.manager;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.dao.DialogMsgDao;

/**
 * 离开会话时清除该会话的未读提示：非语音消息标为已读，刷新未读数与角标
 */
public class ChatTipManager {

    private static final String TAG = "ChatTipManager";

    private ChatTipManager() {
    }

    public static void clearTip(Context context, Long dialogId, boolean isClickBack) {
        if (dialogId == null) {
            return;
        }
        int count = new DialogMsgDao(context).markDialogRead(dialogId, ChatManager.getInstance().getCurrentImAccountId());
        LogUtil.d(TAG, "clear tip dialogId:" + dialogId + " read:" + count + " back:" + isClickBack);
        UnreadMsgManager.refreshUnreadCount(context, dialogId);
    }
}
