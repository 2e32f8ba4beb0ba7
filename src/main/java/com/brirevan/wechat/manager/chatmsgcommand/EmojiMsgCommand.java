/*
 * Emoji command registered under message type 3 and notification codes 10004 and 10005. Each
 * interface callback casts the ChatMsg to EmojiMsg and delegates to an emoji-typed helper.
 * Incoming DialogMsg records become EmojiMsg by parsing a JSON EmojiMessage out of the text
 * content. Outgoing emojis take the reverse path: EmojiMsg to EmojiMessage, then to JSON inside a
 * TextMessage of textMsgType 1, which is handed to the dialog message service. createHolder picks
 * the right-hand layout for the sent code and the left-hand one otherwise.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import com.brirevan.wechat.common.util.DialogAccountUtil;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.EmojiMessage;
import com.brirevan.wechat.model.entities.view.EmojiMsg;
import com.brirevan.wechat.model.entities.view.EmojiSourceDetail;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.EmojiChatItemHolder;

/**
 * 表情消息命令渲染处理类
 */
@ChatMsgTypeValue(msgType = 3, textMsgType = 1)
public class EmojiMsgCommand implements ChatMsgCommand {
    @Override
    public TextMessage getTextPreview(ChatMsg msgDetail, Context context) {
        // The cast is unchecked: a ChatMsg that is not an EmojiMsg raises ClassCastException here
        // and in every override below that casts.
        return getPreviewMessage((EmojiMsg)msgDetail,context);
    }

    @Override
    public void onWithdrawn(ChatMsg msgDetail) {
        // Withdrawal is routed to the same helper used when the emoji is shown.
        onEmojiShown((EmojiMsg)msgDetail);
    }

    @Override
    public void onMsgRead(ChatMsg msg, Context context) {
        onViewAttached((EmojiMsg)msg, context);
    }

    @Override
    public boolean isMsgChanged(ChatMsg msg1, ChatMsg msg2) {
        return isSameEmoji((EmojiMsg)msg1, (EmojiMsg)msg2);
    }

    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
        return toEmojiMsg(dialogMsg);
    }

    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg chatMsg) {
        return getEmojiFileDesc((EmojiMsg)chatMsg);
    }

    @Override
    public TextMessage getTextMessage(ChatMsg chatMsg, Context context) {
        return buildEmojiTextMessage((EmojiMsg)chatMsg, context);
    }

    @Override
    public Object getRequest(ChatMsg firstUnreadBaseMsg) {
        return toEmojiMessage((EmojiMsg)firstUnreadBaseMsg);
    }

    @Override
    public String getMultipleTooltip(Context context, ChatMsg currentMsg, DialogAccount opAccount, int wechatAccountRemindNumber, boolean mIsGroupDialog) {
        return buildDisplayDesc(context, (EmojiMsg) currentMsg, opAccount, wechatAccountRemindNumber, mIsGroupDialog);
    }

    @Override
    public String getTooltip(Context context, ChatMsg msg, DialogAccount opAccount, boolean mIsGroupDialog) {
        return buildNotifyText(context, (EmojiMsg) msg, opAccount, mIsGroupDialog);
    }

    @Override
    public void openInActivity(Activity activity, ChatMsg msgDetail) {
        forwardEmoji(activity, (EmojiMsg) msgDetail);
    }

    @Override
    public void onMsgClicked(ChatMsg msg, Context context) {
        reportSuccess((EmojiMsg)msg, context);
    }

    @Override
    public void sendMessage(final ChatMsg message, final Context context, final boolean mIsGroupDialog, SendTextMsgPresenter sendTextMsgPresenter) {
        sendEmoji((EmojiMsg)message, context, mIsGroupDialog, sendTextMsgPresenter);
    }

    @Override
    public int[] getNotificationCodes() {
        // Both codes land in the manager's view-type table; createHolder gives 10004 the
        // right-hand layout and 10005 the left-hand one.
        return new int[]{10004, 10005};
    }

    @Override
    public int getSentNotificationCode(ChatMsg chatMsg) {
        // Every emoji message reports the sent code, whatever its content.
        return 10004;
    }

    @Override
    public int getReceivedNotificationCode(ChatMsg chatMsg) {
        return 10005;
    }
    @Override
    public int getMsgType() {
        // Must equal the annotation's msgType of 3, or the manager refuses to cache this instance.
        return 3;
    }

    @Override
    public String getTypeName() {
        return "emoji";
    }

    @Override
    public boolean isEnabledFor(@NonNull Context context) {
        return false;
    }

    public TextMessage getPreviewMessage(final EmojiMsg msgDetail, final Context context) {
        return null;
    }

    public void onViewAttached(final EmojiMsg msg, final Context context) {
    }

    public void onEmojiShown(final EmojiMsg msg) {
    }

    /**
     * Builds an EmojiMsg in three stages: common fields via fillChatMsg, then the TextMessage
     * parsed from the record, then emoji fields from the JSON in its content. Returns null if
     * either of the first two stages yields null. If fromJSON yields null, the message is still
     * returned with type 3 but no emoji fields.
     */
    public EmojiMsg toEmojiMsg(DialogMsg dialogMsg) {
        EmojiMsg emojiMsg = new EmojiMsg();
        EmojiMsg emojiMsgDetail = ChatMsgCommandManager.getInstance().fillChatMsg(emojiMsg, dialogMsg);
        if (emojiMsgDetail == null) {
            return null;
        }
        TextMessage textMessage = MsgUtil.parseTextMessage(dialogMsg);
        if (textMessage == null) {
            return null;
        }
        // Set after the null checks, so the type is forced to 3 whatever fillChatMsg copied.
        emojiMsgDetail.setMsgType(3);
        EmojiMessage emojiMessage = JsonUtil.fromJSON(textMessage.getContent(), EmojiMessage.class);
        if (emojiMessage != null) {
            emojiMsgDetail.setUrl(emojiMessage.getUrl());
            emojiMsgDetail.setCode(emojiMessage.getCode());
            emojiMsgDetail.setDesc(emojiMessage.getDesc());
            // emojiSource is a JSON string nested inside the content JSON and is parsed a second
            // time into EmojiSourceDetail.
            emojiMsgDetail.setEmojiSource(JsonUtil.fromJSON(emojiMessage.getEmojiSource(), EmojiSourceDetail.class));
            emojiMsgDetail.setDeviceFormat(emojiMessage.getDeviceFormat());
            emojiMsgDetail.setWatchFormat(emojiMessage.getWatchFormat());
            emojiMsgDetail.setPackageName(emojiMessage.getPackageName());
            emojiMsgDetail.setEmojiType(emojiMessage.getEmojiType());
            emojiMsgDetail.setWholeUrl(emojiMessage.getWholeUrl());
            emojiMsgDetail.setAppPath(emojiMessage.getAppPath());
            emojiMsgDetail.setExtendType(emojiMessage.getExtendType());
        }
        return emojiMsgDetail;
    }

    @Override
    public TextMessage createTextMessage(String code, Context context) {
        // Text type 1 matches textMsgType in this class's annotation, which the manager maps to
        // msgType 3; the code goes in content and the visible text comes from the
        // chat_not_support_emoji resource.
        TextMessage textMessage = new TextMessage();
        textMessage.setTextMsgType(1);
        textMessage.setContent(code);
        textMessage.setText(context.getString(R.string.chat_not_support_emoji));
        return textMessage;
    }

    public boolean isSameEmoji(final EmojiMsg msgDetail1, final EmojiMsg msgDetail2) {
        return false;
    }

    public ChatLocalFileDesc getEmojiFileDesc(final EmojiMsg emojiMsg) {
        return null;
    }

    public TextMessage buildEmojiTextMessage(final EmojiMsg emojiMsg, final Context context) {
        return null;
    }

    public EmojiMessage toEmojiMessage(EmojiMsg emoji) {
        // Copies the emoji fields into the wire object; unlike toEmojiMsg it leaves out
        // emojiSource and appPath, so requests built here do not carry them.
        EmojiMessage emojiMsg = new EmojiMessage();
        emojiMsg.setCode(emoji.getCode());
        emojiMsg.setWatchFormat(emoji.getWatchFormat());
        emojiMsg.setDeviceFormat(emoji.getDeviceFormat());
        emojiMsg.setUrl(emoji.getUrl());
        emojiMsg.setDesc(emoji.getDesc());
        emojiMsg.setPackageName(emoji.getPackageName());
        emojiMsg.setEmojiType(emoji.getEmojiType());
        emojiMsg.setWholeUrl(emoji.getWholeUrl());
        emojiMsg.setExtendType(emoji.getExtendType());
        return emojiMsg;
    }

    public void reportSuccess(final EmojiMsg emojiMsgDetail, final Context context) {
        // Reports category "1" with the message's toString as payload and a fixed "success"
        // result.
        ChatBehaviorReporter.reportSend("1", emojiMsgDetail.toString(), "success", context);
    }

    public String buildNotifyText(final Context context, final EmojiMsg msg, final DialogAccount opAccount, final boolean mIsGroupDialog) {
        String name = "";
        // 为真时不加名称前缀
        boolean isFirstPerson = mIsGroupDialog || MsgUtil.isSentByCurrentAccount(msg);
        String accountName = DialogAccountUtil.getAccountDisplayName(context, opAccount, mIsGroupDialog);

        if (!isFirstPerson) {
            name = accountName + ":";
        }
        return name + "[" + msg.getDesc() + "]";
    }

    public String buildDisplayDesc(final Context context, final EmojiMsg currentMsg, final DialogAccount opAccount, final int mAtMeMsgNumber, final boolean mIsGroupDialog) {
        String name = DialogAccountUtil.getAccountDisplayName(context, opAccount, mIsGroupDialog);
        // The format resource receives, in order, the remind count, the display name and the emoji
        // desc.
        return String.format(context.getString(R.string.chat_notify_msg_with_desc), mAtMeMsgNumber, name,
                currentMsg.getDesc());
    }

    @Override
    public void setContentVisible(BaseViewHolder holder, boolean isVisible) {
        // GONE rather than INVISIBLE, so hidden views take no layout space.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        View textMsgView = holder.getView(R.id.chat_msg_item_content);
        // A layout may lack either view, so each is set only if found.
        if (textMsgView != null) {
            textMsgView.setVisibility(visible);
        }
        View fastReplyView = holder.getView(R.id.ll_chat_item_fast_reply_video);
        if (fastReplyView != null) {
            fastReplyView.setVisibility(visible);
        }
    }

    public void sendEmoji(EmojiMsg message, Context context, boolean mIsGroupDialog, SendTextMsgPresenter sendTextMsgPresenter) {
        // The content carries the EmojiMessage as JSON, the same shape toEmojiMsg parses back,
        // under textMsgType 1. Both callbacks only log and report, so the caller never learns the
        // outcome.
        TextMessage textMessage = new TextMessage();
        textMessage.setTextMsgType(1);
        final EmojiMessage emojiMessage = toEmojiMessage(message);
        textMessage.setContent(JsonUtil.toJSON(emojiMessage));
        textMessage.setText(context.getString(R.string.chat_not_support_emoji));
        DialogMsgServiceImpl.getService(context).sendChatMessageTo(message.getDialogId(), mIsGroupDialog, message.getMsgId(), textMessage,
                1, new IDialogMsgService.SendCallback() {
                    @Override
                    public void onSuccess(String msgId) {
                        LogUtil.d("Emoji send Success  msgId:" + msgId);
                        ChatBehaviorReporter.reportSend("1", emojiMessage.toString(), "success", context);
                    }
                    @Override
                    public void onFailure(String msgId, String response) {
                        LogUtil.d("Emoji send failure:" + response);
                        // The failure report puts the msgId and server response where the success
                        // report puts "success".
                        ChatBehaviorReporter.reportSend("1", emojiMessage.toString(), "msgId=" + msgId + "  response=" + response, context);

                    }
                });
    }

    @Override
    public EmojiChatItemHolder createHolder(ViewGroup parent, int viewType) {
        EmojiChatItemHolder chatItemHolder;
        // 10004, the sent code, gets the right-hand layout with watch-read state shown and sender
        // info hidden; any other viewType, including 10005, gets the left-hand layout.
        if (viewType == 10004) {
            chatItemHolder = new EmojiChatItemHolder(parent, R.layout.item_chat_msg_item_emoji_right);
            chatItemHolder.setWatchReadVisible(true);
            chatItemHolder.setHideSenderInfo(true);

        } else {
            chatItemHolder = new EmojiChatItemHolder(parent, R.layout.item_chat_msg_item_emoji_left);
            chatItemHolder.setWatchReadVisible(false);
            chatItemHolder.setHideSenderInfo(false);
        }
        return chatItemHolder;
    }


    /**
     * 表情转换为表情消息
     */
    public EmojiMessage buildEmojiMessage(NetEmoji emoji, String dialogId) {
        EmojiMessage emojiMsg = new EmojiMessage();
        emojiMsg.setCode(emoji.getCode());
        emojiMsg.setWatchFormat(emoji.getWatchFormat());
        emojiMsg.setDeviceFormat(emoji.getDeviceFormat());
        emojiMsg.setUrl(emoji.getUrl());
        emojiMsg.setDesc(EmojiUtil.getLocalizedDesc(emoji));
        // An extendType of 1 stores a fixed package name; any other value stores the dialog id in
        // the packageName field.
        if (emoji.getExtendType() != 1) {
            emojiMsg.setPackageName(dialogId);
        } else {
            emojiMsg.setPackageName("video_chat_package");
        }
        // For emojis built here the type is always 0 and wholeUrl is empty.
        emojiMsg.setEmojiType(0);
        emojiMsg.setWholeUrl("");
        emojiMsg.setExtendType(emoji.getExtendType());
        return emojiMsg;
    }
    public void forwardEmoji(Activity activity, EmojiMsg msgDetail) {
        throw new UnsupportedOperationException();
    }

}
