/*
 * Maps stored dialog messages of type 1 with text subtype 0 onto TextMsg objects and gives them
 * list rows, preview and notification strings, and a send path. Each ChatMsgCommand override casts
 * its ChatMsg to TextMsg and hands it to a typed helper. buildTextMessage is the one place a
 * TextMsg becomes a TextMessage body, and the getTextMessage, getTextPreview, getRequest and
 * sendTextMsg paths all use it. Reading from storage goes through fromDialogMsg, which relies on
 * ChatMsgCommandManager to fill the shared fields before it adds the text.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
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
import com.brirevan.wechat.model.entities.view.TextMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.TextChatItemHolder;

/**
 * 文字消息文本类型, 0：文本
 * 
 */
@ChatMsgTypeValue(msgType = 1, textMsgType = 0)
public class TextMsgCommand implements ChatMsgCommand {
    @Override
    public TextMessage getTextMessage(ChatMsg chatMsg, Context context) {
        return toTextMessage((TextMsg) chatMsg, context);
    }

    @Override
    public void onWithdrawn(ChatMsg chatMsg) {
        release((TextMsg) chatMsg);
    }

    @Override
    public void onMsgRead(ChatMsg chatMsg, Context context) {
        cleanup((TextMsg) chatMsg, context);
    }

    /**
     * isSameContent always returns false, so isMsgChanged reports false for every pair of text
     * messages.
     */
    @Override
    public boolean isMsgChanged(ChatMsg chatMsg, ChatMsg other) {
        return isSameContent((TextMsg) chatMsg, (TextMsg) other);
    }

    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
        return fromDialogMsg(dialogMsg);
    }

    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg chatMsg) {
        return getLocalFileDesc((TextMsg) chatMsg);
    }

    @Override
    public TextMessage getTextPreview(ChatMsg chatMsg, Context context) {
        return toDisplayMessage((TextMsg) chatMsg, context);
    }

    @Override
    public Object getRequest(ChatMsg chatMsg) {
        return buildTextMessage((TextMsg) chatMsg);
    }

    @Override
    public String getMultipleTooltip(Context context, ChatMsg chatMsg, DialogAccount sender, int notifyCount, boolean groupChat) {
        return getNotifyDesc(context, (TextMsg) chatMsg, sender, notifyCount, groupChat);
    }

    @Override
    public String getTooltip(Context context, ChatMsg chatMsg, DialogAccount sender, boolean groupChat) {
        return getDisplayContent(context, (TextMsg) chatMsg, sender, groupChat);
    }

    /**
     * handleClick throws UnsupportedOperationException, so any call here ends in that exception.
     */
    @Override
    public void openInActivity(Activity activity, ChatMsg chatMsg) {
        handleClick(activity, (TextMsg) chatMsg);
    }

    @Override
    public void onMsgClicked(ChatMsg chatMsg, Context context) {
        reportSuccess((TextMsg) chatMsg, context);
    }

    @Override
    public void sendMessage(ChatMsg chatMsg, Context context, boolean groupChat, SendTextMsgPresenter presenter) {
        sendTextMsg((TextMsg) chatMsg, context, groupChat, presenter);
    }

    @Override
    public int getMsgType() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "text";
    }

    /**
     * The view type picks the side. With 10002, the right-side layout shows the read marker and
     * hides sender info. Any other value, such as 10003, gets the left-side layout with the marker
     * hidden and sender info shown.
     */
    @Override
    public TextChatItemHolder createHolder(ViewGroup parent, int viewType) {
        TextChatItemHolder holder;
        // 10002: right-side layout, anything else: left-side layout
        if (viewType != 10002) {
            holder = new TextChatItemHolder(parent, R.layout.item_chat_msg_item_text_left);
            holder.setWatchReadVisible(false);
            holder.setHideSenderInfo(false);
        } else {
            holder = new TextChatItemHolder(parent, R.layout.item_chat_msg_item_text_right);
            holder.setWatchReadVisible(true);
            holder.setHideSenderInfo(true);
        }
        return holder;
    }

    /**
     * Received and sent text messages get different codes, 10003 and 10002, whatever the message.
     * The sent code is the same value createHolder treats as the right-side layout.
     */
    @Override
    public int getReceivedNotificationCode(ChatMsg chatMsg) {
        return 10003;
    }

    @Override
    public int getSentNotificationCode(ChatMsg chatMsg) {
        return 10002;
    }

    /**
     * Lists both codes that getSentNotificationCode and getReceivedNotificationCode can return.
     */
    @Override
    public int[] getNotificationCodes() {
        return new int[]{10002, 10003};
    }

    /**
     * Returns null when either the shared fields or the text payload cannot be obtained. Otherwise
     * it returns a TextMsg of type 1 whose content is never null.
     */
    public TextMsg fromDialogMsg(DialogMsg dialogMsg) {
        TextMsg textMsg = new TextMsg();
        // fillChatMsg may hand back null, and the method stops there before parsing the payload.
        textMsg = ChatMsgCommandManager.getInstance().fillChatMsg(textMsg, dialogMsg);
        if (textMsg == null) {
            return null;
        }

        // A payload that MsgUtil cannot parse yields null instead of an empty text message.
        TextMessage textMessage = MsgUtil.parseTextMessage(dialogMsg);
        if (textMessage == null) {
            return null;
        }
        textMsg.setMsgType(1);
            // Content is preferred, with text as the fallback. For example, content "" with text
            // "hi" stores "hi", and both null stores "".
            String content = textMessage.getContent();
            if(TextUtils.isEmpty(content)) {
                content = textMessage.getText();
            }
            textMsg.setContent((content == null) ? "" : content);

        return textMsg;
    }

    public TextMessage toDisplayMessage(TextMsg chatMsg, Context context) {
        return buildTextMessage(chatMsg);
    }

    /**
     * Builds the body with buildTextMessage and passes it to the dialog service with the dialog
     * id, receiver account and message id. The callback only logs and reports the outcome.
     */
    public void sendTextMsg(final TextMsg msg, final Context context, boolean groupChat, SendTextMsgPresenter presenter) {
        TextMessage message = buildTextMessage(msg);

        DialogMsgServiceImpl.getService(context).sendTextMessageTo(msg.getDialogId(), groupChat,
                msg.getReceiverImAccountId(), msg.getMsgId(), message, new IDialogMsgService.SendCallback() {
            @Override
            public void onSuccess(String msgId) {
                LogUtil.d("text send Success  msgId:" + msgId);
                // Both outcomes are reported with "0" and the message content. Success passes
                // "success", while failure passes the msgId and server response in one string.
                ChatBehaviorReporter.reportSend("0", msg.getContent(), "success",context);
            }

            @Override
            public void onFailure(String msgId, String response) {
                LogUtil.d("text send failure  response:" + response);
                ChatBehaviorReporter.reportSend("0", msg.getContent(), "msgId=" + msgId + "  response=" + response, context);
            }
        });
    }

    public TextMessage toTextMessage(TextMsg chatMsg, Context context) {
        return buildTextMessage(chatMsg);
    }

    /**
     * Gives the same shape as buildTextMessage, with text and content both set to the given string
     * and text subtype 0.
     */
    @Override
    public TextMessage createTextMessage(String content, Context context) {
        TextMessage message = new TextMessage();
        message.setText(content);
        message.setTextMsgType(0);
        message.setContent(content);
        return message;
    }

    public void cleanup(TextMsg chatMsg, Context context) {
        // do nothing
    }

    public ChatLocalFileDesc getLocalFileDesc(TextMsg chatMsg) {
        return null;
    }

    public void release(TextMsg chatMsg) {
        // do nothing
    }

    public boolean isSameContent(TextMsg chatMsg, TextMsg other) {
        return false;
    }

    /**
     * Copies the TextMsg content into both the text and the content fields. fromDialogMsg reads
     * the same two fields back, preferring content.
     */
    public TextMessage buildTextMessage(TextMsg textMsg) {
        TextMessage message = new TextMessage();
        message.setText(textMsg.getContent());
        message.setTextMsgType(0);
        message.setContent(textMsg.getContent());
        return message;
    }

    public void handleClick(Activity activity, TextMsg chatMsg) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports the message's toString form as the content, with outcome "success".
     */
    public void reportSuccess(TextMsg chatMsg, Context context) {
        ChatBehaviorReporter.reportSend("0", chatMsg.toString(), "success",context);
    }

    public String getDisplayContent(Context context,TextMsg textMsg, DialogAccount sender, boolean groupChat) {
        StringBuilder contentBuilder = new StringBuilder();
        // The sender prefix appears only in a one-to-one chat for a message not sent by the
        // current account.
        boolean showSender = (!groupChat && (!MsgUtil.isSentByCurrentAccount(textMsg)));
        String sendName = DialogAccountUtil.getAccountDisplayName(context,sender, groupChat);
        if (!showSender) {
            contentBuilder.append("");
        } else {
            // For example, sender "Alice" and content "hi" give "Alice:hi". A group message gives
            // just "hi".
            contentBuilder.append(sendName).append(":");
        }
        String content = textMsg.getContent();
        // Angle brackets become entities, so "a<b>" turns into "a&lt;b&gt;". Neither pattern holds
        // a regex special character, so replaceAll acts literally here.
        content = content.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        contentBuilder.append(content);
        return contentBuilder.toString();
    }

    public String getNotifyDesc(Context context,TextMsg textMsg, DialogAccount sender, int notifyCount, boolean groupChat) {
        String sendName = DialogAccountUtil.getAccountDisplayName(context,sender, groupChat);
        // The format arguments go in this order: the notify count, the sender display name, then
        // the raw content, which is not entity-escaped as it is in getDisplayContent.
        return String.format(context.getString(R.string.chat_notify_msg_with_desc), notifyCount, sendName, textMsg.getContent());
    }

    @Override
    public void setContentVisible(BaseViewHolder listHolder, boolean isGroupChat) {
        // do nothing
    }

    /**
     * Returns false for every context.
     */
    @Override
    public boolean isEnabledFor(@NonNull Context context) {
        return false;
    }
}
