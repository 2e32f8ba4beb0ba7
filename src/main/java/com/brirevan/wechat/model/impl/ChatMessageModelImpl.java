package com.brirevan.wechat.model.impl;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;
import com.brirevan.wechat.model.entities.view.WithdrawSendRequest;
import com.brirevan.wechat.model.imodel.ChatMessageModel;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.observer.ChatModuleObserverManager;

import java.nio.charset.Charset;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * 聊天消息的撤回、删除与查找：两分钟内自己发出且已发送成功的消息可撤回，撤回后本地消息替换为撤回提示
 */
public class ChatMessageModelImpl implements ChatMessageModel {

    private static final String TAG = "ChatMessageModelImpl";
    /** 撤回提示的消息类型 */
    private static final int WITHDRAW_MSG_TYPE = 31;
    /** 撤回请求的 IM 消息内容类型 */
    private static final int WITHDRAW_CONTENT_TYPE = 1003;
    /** 已发送 */
    private static final int STATE_SENT = 2;

    private static volatile ChatMessageModelImpl instance;

    private final Context context;
    private final IDialogMsgService dialogMsgService;

    private ChatMessageModelImpl(Context context) {
        this.context = context.getApplicationContext();
        this.dialogMsgService = DialogMsgServiceImpl.getService(this.context);
    }

    public static ChatMessageModelImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatMessageModelImpl.class) {
                if (instance == null) {
                    instance = new ChatMessageModelImpl(context);
                }
            }
        }
        return instance;
    }

    public static ChatMessageModelImpl getService(Context context) {
        return getInstance(context);
    }

    @Override
    public boolean canWithdraw(ChatMsg message) {
        if (message == null || !canEdit(message) || message.getState() != STATE_SENT) {
            return false;
        }
        Long createTime = message.getCreateTime();
        return createTime != null && System.currentTimeMillis() - createTime <= TIMEOUT_MILLIS;
    }

    @Override
    public void removeMessage(DialogMsg message) {
        if (message != null) {
            dialogMsgService.deleteMsgById(message.getMsgId());
        }
    }

    /**
     * 只有自己发出的消息可以编辑（撤回）
     */
    @Override
    public boolean canEdit(ChatMsg message) {
        Long current = ChatManager.getInstance().getCurrentImAccountId();
        return message != null && current != null && current.equals(message.getSenderImAccountId());
    }

    @Override
    public boolean isWithdrawn(ChatMsg message) {
        return message != null && message.getMsgType() == WITHDRAW_MSG_TYPE;
    }

    @Override
    public WithdrawMessage parseWithdrawMessage(PushMessage pushMessage) {
        return WithdrawMsgServiceImpl.getInstance(context).parseWithdrawMessage(pushMessage);
    }

    /**
     * 清除当前会话的聊天记录
     */
    @Override
    public Single<Boolean> clearChatHistory(final Context context) {
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(SingleSubscriber<? super Boolean> subscriber) {
                Long dialogId = ChatManager.getInstance().getCurrentDialogId();
                boolean success = dialogId != null && dialogMsgService.deleteByDialogId(dialogId);
                if (success) {
                    ChatModuleObserverManager.getInstance().notifyObservers(dialogId, 7);
                }
                subscriber.onSuccess(success);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 撤回消息：向对方发送撤回请求（内容类型 1003），成功后本地消息换成撤回提示并刷新聊天列表
     */
    @Override
    public void notifyChatMessage(Context context, int action, final ChatMsg message) {
        final boolean singleChat = ChatManager.getInstance().isCurrentSingleChat();
        WithdrawSendRequest request = new WithdrawSendRequest();
        request.setMsgId(message.getMsgId());
        request.setTextMsgType(message.getMsgType());
        request.setLocalTimestamp(System.currentTimeMillis());
        request.setChatType(singleChat ? 3 : 4);
        final WithdrawMessage withdrawMessage = new WithdrawMessage();
        withdrawMessage.setMsgId(request.getMsgId());
        withdrawMessage.setTextMsgType(request.getTextMsgType());
        withdrawMessage.setLocalTimestamp(request.getLocalTimestamp());
        withdrawMessage.setChatType(request.getChatType());
        dialogMsgService.sendWithdrawRequest(message.getDialogId(), ChatManager.getInstance().getCurrentImAccountId(),
                UuidUtil.getUUID(), singleChat, request, WITHDRAW_CONTENT_TYPE, new IDialogMsgService.SendCallback() {
                    @Override
                    public void onSuccess(String msgId) {
                        DialogMsg dialogMsg = dialogMsgService.findMessageById(message.getMsgId());
                        if (dialogMsg != null) {
                            applyWithdraw(dialogMsg, withdrawMessage);
                        }
                        ChatModuleObserverManager.getInstance().notifyObservers(message.getMsgId(), 14);
                    }

                    @Override
                    public void onFailure(String msgId, String response) {
                        LogUtil.w(TAG, "withdraw failed, msgId:" + message.getMsgId() + " response:" + response);
                    }
                });
    }

    /**
     * 收到对方的撤回请求时，把被撤回的本地消息换成撤回提示
     */
    @Override
    public void applyPushMessage(DialogMsg message, PushMessage pushMessage) {
        applyWithdraw(message, parseWithdrawMessage(pushMessage));
    }

    private void applyWithdraw(DialogMsg dialogMsg, WithdrawMessage withdrawMessage) {
        dialogMsg.setMsg(JsonUtil.toJSON(withdrawMessage).getBytes(Charset.forName("utf-8")));
        dialogMsg.setMsgContentType(WITHDRAW_MSG_TYPE);
        dialogMsgService.updateDialogMsg(dialogMsg);
    }

    @Override
    public DialogMsg findMessage(DialogMsg sliceMessage) {
        return dialogMsgService.findMessage(sliceMessage);
    }

    @Override
    public DialogMsg findMessageById(String msgId) {
        return dialogMsgService.findMessageById(msgId);
    }

    @Override
    public boolean deleteMessage(String msgId) {
        return dialogMsgService.deleteMsgById(msgId);
    }
}
