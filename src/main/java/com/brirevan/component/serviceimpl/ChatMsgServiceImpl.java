package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.component.api.wechat.IChatMsgService;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.UnreadMsgManager;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;

/**
 * 微聊消息与会话的对外业务实现
 */
public class ChatMsgServiceImpl implements IChatMsgService {

    private static final String TAG = "ChatMsgServiceImpl";

    /**
     * 官方消息会话固定使用的会话id
     */
    private static final long OFFICIAL_DIALOG_ID = 120L;

    private Context context;

    public ChatMsgServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void insertOfficeMsg(Context context, String title, long createTime) {
        LogUtil.d(TAG, "insertOfficeMsg:" + title);
        ChatDialogInfoServiceImpl.getInstance(context).saveOfficialDialogInfo(title, createTime);
    }

    @Override
    public void clearOfficialDialogData() {
        UnreadMsgManager.refreshUnreadCount(context, OFFICIAL_DIALOG_ID);
    }

    @Override
    public void startChatActivity(Context context, Long dialogId) {
        ChatActivity.startDialogChat(context, false, dialogId, false);
    }

    @Override
    public void startChatActivity(Context context, String watchId, boolean isSingleChat) {
        ChatActivity.startChatActivity(context, watchId, isSingleChat);
    }
}
