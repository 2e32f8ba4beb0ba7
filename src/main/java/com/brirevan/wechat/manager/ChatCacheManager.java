package com.brirevan.wechat.manager;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.common.util.ChatFileUtil;
import com.brirevan.wechat.model.dao.ReadMsgReceiptDao;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.observer.ChatModuleObserverManager;

/**
 * 聊天数据缓存：清空一个会话的聊天记录，退出账号时清除内存中的缓存
 */
public class ChatCacheManager {

    private static final String TAG = "ChatCacheManager";
    /** 清除聊天记录 */
    private static final int EVENT_CLEAR_CHAT_MSG_DATA = 7;

    private ChatCacheManager() {
    }

    public static ChatCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 清空会话的聊天记录、已读回执和临时文件，并通知聊天界面
     */
    public static void clearDialogCache(Context context, Long dialogId) {
        if (dialogId == null) {
            return;
        }
        boolean deleted = DialogMsgServiceImpl.getService(context).deleteByDialogId(dialogId);
        new ReadMsgReceiptDao(context).deleteByDialogId(dialogId);
        ChatFileUtil.deleteTempFiles(context, dialogId);
        LogUtil.d(TAG, "clear dialog " + dialogId + " messages deleted:" + deleted);
        ChatModuleObserverManager.getInstance().notifyObservers(dialogId, EVENT_CLEAR_CHAT_MSG_DATA);
        UnreadMsgManager.refreshUnreadCount(context, dialogId);
    }

    /**
     * 清除内存中的缓存（头像路径、当前会话、已加载的图片）
     */
    public void clearModelCache() {
        HeadPathCacheManager.getInstance().clear();
        ChatManager.getInstance().evictAllImages();
        ChatManager.getInstance().reset();
    }

    private static class Holder {
        private static final ChatCacheManager INSTANCE = new ChatCacheManager();
    }
}
