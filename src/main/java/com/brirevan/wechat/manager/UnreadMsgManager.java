package com.brirevan.wechat.manager;

import android.content.Context;

import com.brirevan.common.util.DesktopMsgCountTipManager;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.wechat.model.dao.DialogMsgDao;
import com.brirevan.wechat.observer.ChatModuleObserverManager;

/**
 * 微聊未读消息数（状态为“已收到”的消息；官方消息入口为未读的公众号消息数），以及桌面角标
 */
public class UnreadMsgManager {

    /** 强制刷新未读消息个数 */
    private static final int EVENT_UPDATE_MSG_UNREAD_COUNT = 13;

    private UnreadMsgManager() {
    }

    public static int getDialogUnreadCount(Context context, Long dialogId, boolean isGroupChat) {
        if (dialogId == null) {
            return 0;
        }
        if (dialogId == 120L) {
            return OfficialMsgApi.getUnreadOfficialMsgCount();
        }
        return (int) new DialogMsgDao(context).countUnread(dialogId, ChatManager.getInstance().getCurrentImAccountId());
    }

    public static int getWeiChatUnreadMsgAllCount(Context context) {
        return (int) new DialogMsgDao(context).countUnread(null, ChatManager.getInstance().getCurrentImAccountId());
    }

    /**
     * 会话未读数变化后：通知界面并更新桌面角标
     */
    public static void refreshUnreadCount(Context context, Long dialogId) {
        ChatModuleObserverManager.getInstance().notifyObservers(dialogId, EVENT_UPDATE_MSG_UNREAD_COUNT);
        DesktopMsgCountTipManager.getInstance().setAppBadgeCount(context, getWeiChatUnreadMsgAllCount(context));
    }
}
