package com.brirevan.wechat.manager.push;

import android.content.Context;
import android.util.Pair;

import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.common.util.ChatNotifier;
import com.brirevan.wechat.common.util.WeChatMsgUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.common.util.ChatDialogUtil;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.IMReadMsgEntity;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.ChatMessageModelImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.ReadMsgReceiptServiceImpl;
import com.brirevan.wechat.model.impl.WithdrawMsgServiceImpl;
import com.brirevan.wechat.observer.ChatModuleObserverManager;

/**
 * 微聊推送分发：已读回执记入回执表，撤回请求替换（或缓存）被撤回的消息，其余消息解析后存入
 * weichat.db，刷新聊天界面并通知用户
 */
public class WeChatPushManager {

    private static final String TAG = "WeChatPushManager";
    /** 消息已读 */
    private static final int EVENT_MSG_READ = 5;
    /** 刷新聊天列表 */
    private static final int EVENT_REFRESH_CHAT_MSG_LIST = 14;

    private WeChatPushManager() {
    }

    public static WeChatPushManager getInstance() {
        return Holder.INSTANCE;
    }

    public void dispatchPushMessage(Context context, PushMessage message) {
        Long currentImAccountId = ChatManager.getInstance().getCurrentImAccountId();
        boolean send = currentImAccountId != null && currentImAccountId.equals(message.getImAccountId());
        int contentType = message.getContentType();
        if (contentType == WeChatMsgUtil.CONTENT_TYPE_READ_RECEIPT) {
            onReadReceipt(context, message, send);
        } else if (contentType == WeChatMsgUtil.CONTENT_TYPE_WITHDRAW) {
            onWithdraw(context, message);
        } else {
            onChatMessage(context, message, send);
        }
    }

    private void onReadReceipt(Context context, PushMessage message, boolean send) {
        ImMessageData data = ChatMsgCommandManager.getInstance().buildImMessageData(context, message, send);
        ReadMsgReceiptServiceImpl.getInstance(context).recordReceipt(data, message.getCreateTime());
        IMReadMsgEntity readMsgEntity = new IMReadMsgEntity();
        readMsgEntity.setDialogId(data.getDialogId());
        readMsgEntity.setImAccountId(data.getAccountId());
        readMsgEntity.setMsgId(data.getMessage() == null ? null : data.getMessage().getContent());
        ChatModuleObserverManager.getInstance().notifyObservers(readMsgEntity, EVENT_MSG_READ);
    }

    private void onWithdraw(Context context, PushMessage message) {
        WithdrawMessage withdrawMessage = WithdrawMsgServiceImpl.getInstance(context).parseWithdrawMessage(message);
        IDialogMsgService dialogMsgService = DialogMsgServiceImpl.getService(context);
        DialogMsg target = dialogMsgService.findMessageById(withdrawMessage.getMsgId());
        if (target == null) {
            // 被撤回的消息尚未到达：先缓存，消息到达时丢弃
            WithdrawMsgServiceImpl.getInstance(context).saveWithdraw(withdrawMessage);
            return;
        }
        ChatMessageModelImpl.getInstance(context).applyPushMessage(target, message);
        ChatModuleObserverManager.getInstance().notifyObservers(target.getDialogId(), EVENT_REFRESH_CHAT_MSG_LIST);
    }

    private void onChatMessage(Context context, PushMessage message, boolean send) {
        Pair<String, DialogMsg> parsed = ChatMsgCommandManager.getInstance().parseMessage(context, message, send);
        if (parsed == null || parsed.second == null) {
            LogUtil.w(TAG, "push message dropped, msgId:" + message.getMsgId());
            return;
        }
        DialogMsg dialogMsg = parsed.second;
        IDialogMsgService dialogMsgService = DialogMsgServiceImpl.getService(context);
        if (dialogMsgService.hasMsgIdChecked(dialogMsg.getMsgId())) {
            LogUtil.d(TAG, "message already stored, msgId:" + dialogMsg.getMsgId());
            return;
        }
        if (!dialogMsgService.insertDialogMsg(dialogMsg)) {
            LogUtil.w(TAG, "message not stored, msgId:" + dialogMsg.getMsgId());
            return;
        }
        ChatModuleObserverManager.getInstance().notifyObservers(dialogMsg.getDialogId(), EVENT_REFRESH_CHAT_MSG_LIST);
        if (send) {
            return;
        }
        // The home list follows its own messages (HomeWeichatDialogPresenter); a received one is
        // written into its dialog's entry here.
        ChatDialogUtil.notifyChatMsgChanged(context, dialogMsg);
        ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
        if (chatMsg != null && chatMsg.getDialogId() != null) {
            ChatNotifier.notifyChatMsg(context, dialogMsg.getSyncKey(), chatMsg);
        }
    }

    private static class Holder {
        private static final WeChatPushManager INSTANCE = new WeChatPushManager();
    }
}
