/*
 * Strategy for type 31 messages, whose payload is a WithdrawMessage. It converts a stored
 * DialogMsg into a WithdrawMsg with a tooltip worked out at conversion time, and returns that
 * tooltip for list and notification text. Read, click, send, open, withdraw and visibility
 * callbacks do nothing, and the text and local-file accessors return null. A withdrawal notice
 * therefore appears only as a hint row with its tooltip.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.component.core.Router;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;
import com.brirevan.wechat.model.entities.view.WithdrawMsg;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.WithdrawChatItemHolder;

import java.nio.charset.Charset;

/**
 * 消息类 撤回操作
 */
@ChatMsgTypeValue(msgNewType = 31, msgType = 31)
public class WithdrawMsgCommand implements ChatMsgCommand<WithdrawMsg, WithdrawMessage> {

  public WithdrawMsgCommand() {
  }

  /**
   * Reports itself disabled for every context.
   */
  @NonNull
  @Override
  public boolean isEnabledFor(Context context) {
    return false;
  }

  @Override
  public int getMsgType() {
    return 31;
  }

  @Override
  public String getTypeName() {
    return "withdraw_msg";
  }

  @Override
  public WithdrawChatItemHolder createHolder(ViewGroup parent, int viewType) {
    // Uses the hint layout with the watch-read marker hidden and sender info not hidden.
    WithdrawChatItemHolder holder = new WithdrawChatItemHolder(parent, R.layout.item_chat_msg_item_hint);
    holder.setWatchReadVisible(false);
    holder.setHideSenderInfo(false);
    return holder;
  }

  @Override
  public void setContentVisible(BaseViewHolder holder, boolean visible) {

  }

  @Override
  public int getSentNotificationCode(ChatMsg chatMsg) {
    // Sent and received codes must stay in step with getNotificationCodes.
    return 100023;
  }

  @Override
  public int getReceivedNotificationCode(ChatMsg chatMsg) {
    return 100022;
  }

  @Override
  public TextMessage getTextPreview(WithdrawMsg chatMsg, Context context) {
    return null;
  }

  @Override
  public void onMsgRead(WithdrawMsg chatMsg, Context context) {

  }

  @Override
  public void onWithdrawn(WithdrawMsg chatMsg) {

  }

  @Override
  public boolean isMsgChanged(WithdrawMsg chatMsg1, WithdrawMsg chatMsg2) {
    // Two distinct instances always count as changed; tooltips are only compared when both
    // arguments are the same object, and the tooltip must be non-null.
    if (chatMsg1 != chatMsg2) {
      return true;
    }
    return !chatMsg1.getTooltip().equals(chatMsg2.getTooltip());
  }

  @Override
  public WithdrawMsg convertToChatMsg(DialogMsg dialogMsg) {
    byte[] message = dialogMsg.getMsg();
    // Null bytes or JSON that parses to null yield no message.
    if (message == null) {
      return null;
    }
    WithdrawMessage withdrawMessage = JsonUtil.fromJSON(new String(message, Charset.forName("utf-8")), WithdrawMessage.class);
    if (withdrawMessage == null) {
      return null;
    }
    WithdrawMsg withdrawMsg = new WithdrawMsg();

    withdrawMsg.setId(dialogMsg.getId());
    withdrawMsg.setReceiverImAccountId(dialogMsg.getBelongToImAccountId());
    withdrawMsg.setSenderImAccountId(dialogMsg.getImAccountId());
    withdrawMsg.setDialogId(dialogMsg.getDialogId());
    withdrawMsg.setCreateTime(dialogMsg.getCreateTime());
    withdrawMsg.setInsertTime(dialogMsg.getInsertTime());
    withdrawMsg.setMsgId(dialogMsg.getMsgId());
    // The type is fixed to 31 whatever the stored record holds.
    withdrawMsg.setMsgType(31);
    withdrawMsg.setState(dialogMsg.getMsgStatus());
    withdrawMsg.setSyncKey(dialogMsg.getSyncKey());
    withdrawMsg.setDelete(dialogMsg.isDelete() == null ? false : dialogMsg.isDelete());
    withdrawMsg.setChatType(dialogMsg.getChatType());
    withdrawMsg.setWatchAllRead(dialogMsg.isWatchAllRead());
    withdrawMsg.setRequest(withdrawMessage);

    // The application context from Router is used, since this method receives no context.
    Context context = Router.getApplicationContext();
    String tooltip;
    // Own withdrawals get a fixed text; for others the sender's nickname is wrapped in double
    // quotes before formatting, so nickname X is inserted as "X".
    if (MsgUtil.isSentByCurrentAccount(withdrawMsg)) {
      tooltip = context.getString(R.string.withdraw_msg_success_yourself);
    } else {
      String accountName = DialogAccountServiceImpl.getInstance(context).getAccountNickname(
          withdrawMsg.getSenderImAccountId(),
          withdrawMsg.getDialogId(),
          withdrawMsg.getReceiverImAccountId()
      );
      tooltip = String.format(context.getString(R.string.withdraw_msg_success_single), "\"" + accountName + "\"");
    }
    withdrawMsg.setTooltip(tooltip);
    return withdrawMsg;
  }

  @Override
  public ChatLocalFileDesc getLocalFileDesc(WithdrawMsg chatMsg) {
    return null;
  }

  @Override
  public WithdrawMessage getRequest(WithdrawMsg chatMsg) {
    return chatMsg.getRequest();
  }

  @Override
  public TextMessage getTextMessage(WithdrawMsg chatMsg, Context context) {
    return null;
  }

  @Override
  public TextMessage createTextMessage(String text, Context context) {
    return null;
  }

  @Override
  public String getTooltip(Context context, WithdrawMsg chatMsg, DialogAccount account, boolean needSenderName) {
    return chatMsg.getTooltip();
  }

  @Override
  public String getMultipleTooltip(Context context, WithdrawMsg chatMsg, DialogAccount account, int count, boolean needSenderName) {
    // Counts below 1 return the plain tooltip; otherwise count and tooltip fill the plural format,
    // for example 3 and the single tooltip.
    if (count < 1) {
      return chatMsg.getTooltip();
    }
    return String.format(context.getString(R.string.withdraw_msg_success_multiple), count, chatMsg.getTooltip());
  }

  @Override
  public void openInActivity(Activity activity, WithdrawMsg chatMsg) {

  }

  @Override
  public void onMsgClicked(WithdrawMsg chatMsg, Context context) {

  }

  @Override
  public void sendMessage(WithdrawMsg chatMsg, Context context, boolean isSend, SendTextMsgPresenter presenter) {

  }

  @Override
  public int[] getNotificationCodes() {
    // The same two codes returned by the sent and received getters.
    return new int[]{
        100023,
        100022
    };
  }
}
