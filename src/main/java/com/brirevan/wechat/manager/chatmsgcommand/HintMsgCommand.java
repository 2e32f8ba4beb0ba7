/*
 * Converts between stored DialogMsg records and HintMsg view objects for hint chat entries, and
 * supplies the per-type behaviour that ChatMsgCommand requires. On the read path, convertToChatMsg
 * calls buildHintMsg, which fills the shared fields through ChatMsgCommandManager, parses the
 * TextMessage payload and copies its hint type and content. On the write path, buildDialogMsg
 * creates a new record whose msg bytes are a UTF-8 JSON TextMessage. Most interface methods cast
 * ChatMsg to HintMsg and delegate to an overload that returns null, does nothing or returns a
 * fixed value, so callers must pass a HintMsg or get a ClassCastException.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import com.brirevan.wechat.common.util.MsgUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.log.util.UUIDUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.HintMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.HintChatItemHolder;

import java.io.UnsupportedEncodingException;

/**
 * 提示消息命令
 *
 */
@ChatMsgTypeValue(msgType = 4, textMsgType = 2, textMsgShowType = 1)
public class HintMsgCommand implements ChatMsgCommand
{
    /**
     * Used only by buildDialogMsg to log an encoding failure.
     */
    private static final String TAG = "Germany";

    /**
     * Returns null if the shared fill fails or the payload cannot be parsed; otherwise content
     * falls back from content to text to an empty string.
     */
    public HintMsg buildHintMsg(DialogMsg msg)
    {
        HintMsg hintMsg = new HintMsg();
        // The returned object replaces the local instance, and a null result stops the build.
        hintMsg = ChatMsgCommandManager.getInstance().fillChatMsg(hintMsg, msg);
        //需要filledMsg对象
        if(hintMsg == null)
        {
            return null;
        }

        //从DialogMsg解析出TextMessage
        TextMessage textMsg = MsgUtil.parseTextMessage(msg);
        if(textMsg == null)
        {
            return null;
        }

        //填充HintMsg对象
        hintMsg.setMsgType(4);
        hintMsg.setHintType(textMsg.getHintType());
        String content = textMsg.getContent();
        // Example: content "" and text "joined" gives "joined"; both null gives "".
        if(TextUtils.isEmpty(content))
        {
            content = textMsg.getText();
        }
        hintMsg.setContent(content != null ? content : "");
        return hintMsg;
    }

    @Override
    public TextMessage getTextMessage(ChatMsg msg, Context context)
    {
        // Every overridden method casts this way, so a non-HintMsg argument throws
        // ClassCastException.
        return getTextMessage((HintMsg)msg, context);
    }

    public TextMessage getTextMessage(HintMsg msg, Context context)
    {
        return null;
    }

    @Override
    public TextMessage createTextMessage(String toImAccount, Context context)
    {
        return null;
    }

    @Override
    public int getSentNotificationCode(ChatMsg chatMsg)
    {
        // The sent code, the received code and the only entry of getNotificationCodes are all
        // 10006.
        return 10006;
    }

    @Override
    public int[] getNotificationCodes()
    {
        return new int[]{10006};
    }

    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg msg)
    {
        return getLocalFileDesc((HintMsg)msg);
    }

    public ChatLocalFileDesc getLocalFileDesc(HintMsg msg)
    {
        return null;
    }

    @Override
    public TextMessage getTextPreview(ChatMsg msg, Context context)
    {
        return toTextMessage((HintMsg)msg, context);
    }

    public TextMessage toTextMessage(HintMsg msg, Context context)
    {
        return null;
    }

    @Override
    public Object getRequest(ChatMsg msg)
    {
        // getExtra always returns null, so no request object exists for hints.
        return getExtra((HintMsg)msg);
    }

    public Object getExtra(HintMsg msg)
    {
        return null;
    }

    @Override
    public void onWithdrawn(ChatMsg msg)
    {
        // onMsgClick is empty, so a withdrawal has no effect here.
        onMsgClick((HintMsg)msg);
    }

    public void onMsgClick(HintMsg msg)
    {
    }

    @Override
    public void onMsgRead(ChatMsg msg, Context context)
    {
        handleMsg((HintMsg)msg, context);
    }

    public void handleMsg(HintMsg msg, Context context)
    {
    }

    @Override
    public String getMultipleTooltip(Context context, ChatMsg msg, DialogAccount account, int showDialogType, boolean needShowName)
    {
        // The five-argument getDisplayText returns null, unlike the single tooltip, which shows
        // the content.
        return getDisplayText(context, (HintMsg)msg, account, showDialogType, needShowName);
    }

    public String getDisplayText(Context context, HintMsg msg, DialogAccount account, int showDialogType, boolean needShowName)
    {
        return null;
    }

    @Override
    public String getTooltip(Context context, ChatMsg msg, DialogAccount account, boolean needShowName)
    {
        return getDisplayText(context, (HintMsg)msg, account, needShowName);
    }

    public String getDisplayText(Context context, HintMsg msg, DialogAccount account, boolean needShowName)
    {
        // Non-null when the message came from buildHintMsg, which replaces null with an empty
        // string.
        return msg.getContent();
    }

    @Override
    public boolean isEnabledFor(@NonNull Context context)
    {
        // Always false, whatever the context.
        return false;
    }

    @Override
    public String getTypeName()
    {
        return "hint";
    }

    @Override
    public HintChatItemHolder createHolder(ViewGroup parent, int viewType)
    {
        // The watch-read marker is hidden and sender info is not hidden.
        HintChatItemHolder holder = new HintChatItemHolder(parent, R.layout.item_chat_msg_item_hint);
        holder.setWatchReadVisible(false);
        holder.setHideSenderInfo(false);
        return holder;
    }

    @Override
    public void setContentVisible(BaseViewHolder holder, boolean isVisible)
    {
    }

    @Override
    public void openInActivity(Activity activity, ChatMsg chatMsg)
    {
        // showMsgMenu always throws UnsupportedOperationException, so this call must not be made
        // for hint messages.
        showMsgMenu(activity, (HintMsg)chatMsg);
    }

    public void showMsgMenu(Activity activity, HintMsg chatMsg)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMsgChanged(ChatMsg originMsg, ChatMsg targetMsg)
    {
        // isSameMsg always returns false, so isMsgChanged reports false for any pair of hints.
        return isSameMsg((HintMsg)originMsg, (HintMsg)targetMsg);
    }

    public boolean isSameMsg(HintMsg originMsg, HintMsg targetMsg)
    {
        return false;
    }

    @Override
    public void onMsgClicked(ChatMsg msg, Context context)
    {
        onResendClick((HintMsg)msg, context);
    }

    public void onResendClick(HintMsg msg, Context context)
    {

    }

    @Override
    public void sendMessage(ChatMsg msg, Context context, boolean needConvertMsg, SendTextMsgPresenter sendMsgPresenter)
    {
        // resendMsg is empty, so nothing is sent and the presenter is unused.
        resendMsg((HintMsg)msg, context, needConvertMsg, sendMsgPresenter);
    }

    public void resendMsg(HintMsg msg, Context context, boolean needConvertMsg, SendTextMsgPresenter sendMsgPresenter)
    {

    }

    @Override
    public int getReceivedNotificationCode(ChatMsg chatMsg)
    {
        return 10006;
    }

    @Override
    public int getMsgType()
    {
        return 4;
    }

    /**
     * Returns null when dialogId or imAccountId is null; chatType and originalMsg are not checked,
     * so a null originalMsg yields null content.
     */
    public DialogMsg buildDialogMsg(Long dialogId, int chatType, Long imAccountId, String originalMsg)
    {
        //空参数校验
        if(dialogId == null || imAccountId == null)
        {
            return null;
        }

        //组装DialogMsg
        DialogMsg dialogMsg = new DialogMsg();
        dialogMsg.setImAccountId(imAccountId);
        // A new UUID on each call, so repeated calls never share a msgId.
        dialogMsg.setMsgId(UUIDUtil.getUUID());
        dialogMsg.setMsgType(1);
        // Content type 4 matches getMsgType, while msgType here is stored as 1.
        dialogMsg.setMsgContentType(4);
        // Each timestamp reads the clock separately, so createTime and insertTime may differ
        // slightly.
        dialogMsg.setCreateTime(SystemDateUtil.getCurrentDate().getTime());
        dialogMsg.setInsertTime(SystemDateUtil.getCurrentDate().getTime());
        dialogMsg.setDialogId(dialogId);
        dialogMsg.setDelete(false);
        dialogMsg.setChatType(chatType);
        dialogMsg.setBelongToImAccountId(imAccountId);
        dialogMsg.setMsgStatus(6);
        //设置msg字段
        TextMessage textMessage = new TextMessage();
        textMessage.setContent(originalMsg);
        // buildHintMsg later reads this hint type back through getHintType; textMsgType 2 matches
        // the annotation.
        textMessage.setHintType(-1);
        textMessage.setTextMsgType(2);
        byte[] message = null;
        try
        {
            // UTF-8 is always supported by the Java platform, so the catch should not run; if it
            // did, msg would be stored as null.
            message = JsonUtil.toJSON(textMessage).getBytes("utf-8");
        }
        catch(UnsupportedEncodingException e)
        {
            LogUtil.e(TAG, e);
        }
        dialogMsg.setMsg(message);

        return dialogMsg;
    }

    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg)
    {
        // Null when buildHintMsg fails, so callers must handle a missing view message.
        return buildHintMsg(dialogMsg);
    }
}
