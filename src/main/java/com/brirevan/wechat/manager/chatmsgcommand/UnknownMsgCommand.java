/*
 * Serves as the fallback command for messages whose type has no dedicated handler, tagged with
 * type -50. fromDialogMsg copies only the shared header fields of a stored DialogMsg onto an
 * UnknownMsg and keeps no payload. The row always uses the unsupported-message layout, and preview
 * and notification strings fall back to a fixed "unknown message" resource. Body-building methods
 * return null, and the send, read, withdraw and click-report hooks do nothing. handleClick throws
 * instead.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.util.DialogAccountUtil;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.UnknownMsg;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.UnknownChatItemHolder;

/**
 * 未知消息
 * 
 */
@ChatMsgTypeValue
public class UnknownMsgCommand implements ChatMsgCommand {

    @Override
    public TextMessage getTextMessage(ChatMsg chatMsg, Context context) {
        return toTextMessage((UnknownMsg) chatMsg, context);
    }

    @Override
    public void onWithdrawn(ChatMsg chatMsg) {
        release((UnknownMsg) chatMsg);
    }

    @Override
    public void onMsgRead(ChatMsg chatMsg, Context context) {
        cleanup((UnknownMsg) chatMsg, context);
    }

    /**
     * isSameContent always returns true, so isMsgChanged reports true for every pair of unknown
     * messages.
     */
    @Override
    public boolean isMsgChanged(ChatMsg chatMsg, ChatMsg other) {
        return isSameContent((UnknownMsg) chatMsg, (UnknownMsg) other);
    }

    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
        return fromDialogMsg(dialogMsg);
    }

    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg chatMsg) {
        return getLocalFileDesc((UnknownMsg) chatMsg);
    }

    @Override
    public TextMessage getTextPreview(ChatMsg chatMsg, Context context) {
        return toDisplayMessage((UnknownMsg) chatMsg, context);
    }

    /**
     * Returns null, as do getTextMessage, getTextPreview and createTextMessage for this type.
     */
    @Override
    public Object getRequest(ChatMsg chatMsg) {
        return buildMessageBody((UnknownMsg) chatMsg);
    }

    @Override
    public String getMultipleTooltip(Context context, ChatMsg chatMsg, DialogAccount sender, int notifyCount, boolean groupChat) {
        return getNotifyDesc(context, (UnknownMsg) chatMsg, sender, notifyCount, groupChat);
    }

    @Override
    public String getTooltip(Context context, ChatMsg chatMsg, DialogAccount sender, boolean groupChat) {
        return getDisplayContent(context, (UnknownMsg) chatMsg, sender, groupChat);
    }

    @Override
    public void openInActivity(Activity activity, ChatMsg chatMsg) {
        handleClick(activity, (UnknownMsg) chatMsg);
    }

    @Override
    public void onMsgClicked(ChatMsg chatMsg, Context context) {
        reportSuccess((UnknownMsg) chatMsg, context);
    }

    @Override
    public void sendMessage(ChatMsg chatMsg, Context context, boolean groupChat, SendTextMsgPresenter presenter) {
        sendTextMsg((UnknownMsg) chatMsg, context, groupChat, presenter);
    }

    /**
     * -50 is the same type that fromDialogMsg stamps on every UnknownMsg it builds.
     */
    @Override
    public int getMsgType() {
        return -50;
    }

    @Override
    public String getTypeName() {
        return "unknown";
    }

    /**
     * Ignores viewType and logs a warning each time it is called. It always inflates the
     * unsupported layout with the read marker hidden and sender info shown.
     */
    @Override
    public UnknownChatItemHolder createHolder(ViewGroup parent, int viewType) {
        LogUtil.w("onCreateViewHolder msg type error");
        UnknownChatItemHolder holder = new UnknownChatItemHolder(parent, R.layout.item_chat_msg_item_un_support);
        holder.setWatchReadVisible(false);
        holder.setHideSenderInfo(false);
        return holder;
    }

    /**
     * Every notification code for this type is -1, whether received or sent.
     */
    @Override
    public int[] getNotificationCodes() {
        return new int[]{-1};
    }

    @Override
    public int getReceivedNotificationCode(ChatMsg chatMsg) {
        return -1;
    }

    @Override
    public int getSentNotificationCode(ChatMsg chatMsg) {
        return -1;
    }

    /**
     * Copies the header fields directly, without going through ChatMsgCommandManager. The receiver
     * comes from getBelongToImAccountId and the sender from getImAccountId. Unlike the text
     * command's fromDialogMsg, this method has no null-return path.
     */
    public UnknownMsg fromDialogMsg(DialogMsg dialogMsg) {
        UnknownMsg msg = new UnknownMsg();
        msg.setId(dialogMsg.getId());
        msg.setReceiverImAccountId(dialogMsg.getBelongToImAccountId());
        msg.setSenderImAccountId(dialogMsg.getImAccountId());
        msg.setDialogId(dialogMsg.getDialogId());
        msg.setCreateTime(dialogMsg.getCreateTime());
        msg.setInsertTime(dialogMsg.getInsertTime());
        msg.setMsgId(dialogMsg.getMsgId());
        msg.setMsgType(-50);
        msg.setState(dialogMsg.getMsgStatus());
        msg.setSyncKey(dialogMsg.getSyncKey());
        // A null delete flag counts as not deleted.
        msg.setDelete(dialogMsg.isDelete() == null ? false : dialogMsg.isDelete());
        msg.setChatType(dialogMsg.getChatType());
        return msg;
    }

    public String getDisplayContent(Context context, UnknownMsg chatMsg, DialogAccount sender, boolean groupChat) {
        // The name is hidden for group chats and for messages sent by the current account. For
        // example, a one-to-one message from "Bob" becomes "Bob:" followed by the unknown-message
        // string.
        boolean hideName = groupChat || MsgUtil.isSentByCurrentAccount(chatMsg);
        int hideFlag = hideName ? 1:0;
        String displayName = DialogAccountUtil.getAccountDisplayName(context, sender,groupChat);
        return (hideFlag != 0 ? "" : displayName + ":") + context.getString(R.string.chat_home_dialog_last_msg_unknown);
    }

    public String getNotifyDesc(Context context, UnknownMsg chatMsg, DialogAccount sender, int notifyCount, boolean groupChat) {
        String displayName = DialogAccountUtil.getAccountDisplayName(context,sender,groupChat);

        // Uses the message text when it is non-empty. Null or "" falls back to the unknown-message
        // string.
        return String.format(context.getString(R.string.chat_notify_msg_with_desc), notifyCount, displayName,
                TextUtils.isEmpty(chatMsg.getText()) ? context.getString(R.string.chat_home_dialog_last_msg_unknown) : chatMsg.getText());
    }

    /**
     * Any call ends in UnsupportedOperationException.
     */
    public void handleClick(Activity activity, UnknownMsg chatMsg) {
        throw new UnsupportedOperationException();
    }

    public TextMessage toTextMessage(UnknownMsg chatMsg, Context context) {
        return null;
    }

    public void cleanup(UnknownMsg chatMsg, Context context) {
        // do nothing
    }

    public ChatLocalFileDesc getLocalFileDesc(UnknownMsg chatMsg) {
        return null;
    }

    public TextMessage toDisplayMessage(UnknownMsg chatMsg, Context context) {
        return null;
    }

    @Override
    public TextMessage createTextMessage(String content, Context context) {
        return null;
    }

    public Object buildMessageBody(UnknownMsg chatMsg) {
        return null;
    }

    @Override
    public void setContentVisible(BaseViewHolder listHolder, boolean isGroupChat) {
        // do nothing
    }

    public void release(UnknownMsg chatMsg) {
        // do nothing
    }

    public void reportSuccess(UnknownMsg chatMsg, Context context) {
        // do nothing
    }

    /**
     * Nothing is sent, so sendMessage has no effect for this type.
     */
    public void sendTextMsg(UnknownMsg chatMsg, Context context, boolean groupChat, SendTextMsgPresenter presenter) {
        // do nothing
    }

    public boolean isSameContent(UnknownMsg chatMsg, UnknownMsg other) {
        return true;
    }

    /**
     * Returns false for every context.
     */
    @Override
    public boolean isEnabledFor(@NonNull Context context) {
        return false;
    }
}
