/*
 * Turns raw push messages into stored DialogMsg records, and those records into view-level ChatMsg
 * objects. Every per-type action (tooltips, resend, read, click, view holders, notification codes,
 * change checks) goes to the strategy that ChatStrategyManager returns for the message or type.
 * parseMessage first calls buildImMessageData to decode the payload. It then builds a DialogMsg by
 * msgType and drops it if a withdraw request exists for its msgId. File cleanup runs from
 * cleanupLocalFile through cleanupYellowKey to deleteLocalMessage, which removes the stored row
 * and its yellow-file record and tells the strategy the message was withdrawn.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.PushType;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.core.Router;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.common.util.ChatDialogUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;
import com.brirevan.wechat.model.imodel.ChatMessageModel;
import com.brirevan.wechat.model.impl.ChatMessageModelImpl;
import com.brirevan.wechat.model.impl.ChatFileDescServiceImpl;
import com.brirevan.wechat.model.impl.ChatYellowFileServiceImpl;
import com.brirevan.wechat.model.impl.WithdrawMsgServiceImpl;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.BaseChatItemHolder;

import java.nio.charset.Charset;

/**
 * 聊天消息操作相关，如文本消息，发送语音消息
 */
public class ChatMsgCommandManager {
  private static final String TAG = "ChatMsgCommandManager";

  /**
   * The holder class is only initialized on the first getInstance call, so INSTANCE is created
   * once, during JVM class initialization, without explicit locking.
   */
  private static class SingletonHolder {
    private static final ChatMsgCommandManager INSTANCE = new ChatMsgCommandManager();
  }

  public static ChatMsgCommandManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * 消息转义
   *
   * @param send        true（发送消息） false （接受消息）
   */
  public Pair<String, DialogMsg> parseMessage(Context context, PushMessage pushMessage, boolean send) {
    // Read once up front so that every branch below stamps the same account id.
    Long currentImAccountId = ChatManager.getInstance().getCurrentImAccountId();
    // The send flag decides which id becomes the dialog id inside buildImMessageData.
    ImMessageData imMessageData = buildImMessageData(context, pushMessage, send);
    DialogMsg dialogMsg;
    LogUtil.d(TAG, "handle weichat msg:" + imMessageData);
    ImMessage imMessage = imMessageData.getMessage();
    // No message is set when the msgType is neither 1 nor 2 and the content type is not 1001, or
    // when a 1001 push has null bytes; such pushes yield null here.
    if (imMessage == null) {
      LogUtil.e("imMessage is null.");
      return null;
    }
    Integer msgType = imMessageData.getMsgType();
    if (msgType == null) {
      LogUtil.e(TAG, "msgtype ==null");
      return null;
    }
    switch (msgType) {
      case 1:
        // chat type 1 for a single chat's message, as a sent single message is stored
        dialogMsg = MsgUtil.buildDialogMsg(imMessageData, imMessage,
            pushMessage.getContentType() == PushType.MODE_SINGLE_CHAT, currentImAccountId);
        break;
      case 2: {
        // The cast assumes the strategy registered for type 2 is StrategyVoiceTypeMsg; any other
        // class would throw ClassCastException here.
        DialogMsg voiceMsg = ((StrategyVoiceTypeMsg) ChatStrategyManager.getInstance().getStrategyByMsgType(2))
            .buildVoiceDialogMsg(imMessageData, imMessage, send, currentImAccountId);
        if (voiceMsg == null) {
          LogUtil.e(TAG, "异常的dialogMsg " + " null");
          return null;
        }
        ChatMessageModel chatMessageModel = ChatMessageModelImpl.getService(context);
        // The result is the stored record that findMessage matches to the freshly built voice
        // message, not voiceMsg itself, and may be null.
        dialogMsg = chatMessageModel.findMessage(voiceMsg);
        break;
      }
      default:
        // Unsupported types are still built the same way as type 1, so they are kept rather than
        // dropped, only logged.
        dialogMsg = MsgUtil.buildDialogMsg(imMessageData, imMessage,
            pushMessage.getContentType() == PushType.MODE_SINGLE_CHAT, currentImAccountId);
        LogUtil.w("receive not support message,type:" + msgType);
        break;
    }
    if (dialogMsg != null) {
      // A recorded withdraw request for this msgId suppresses the message; isWithdrawSucceed only
      // changes the log text, and null is returned either way.
      if (WithdrawMsgServiceImpl.getInstance(context).findWithdrawRequest(dialogMsg.getMsgId()) != null) {
        boolean isSucceed = WithdrawMsgServiceImpl.getInstance(context).isWithdrawSucceed(dialogMsg.getMsgId());
        if (isSucceed) {
          LogUtil.d(TAG, "删除撤回请求成功，WithdrawMsgId = " + dialogMsg.getMsgId());
        } else {
          LogUtil.d(TAG, "删除撤回请求失败，WithdrawMsgId = " + dialogMsg.getMsgId());
        }
        return null;
      }
    }
    // dialogMsg can still be null here, for example when the voice lookup found nothing, so
    // callers must check the pair's second value.
    return new Pair<>(imMessage.getWatchId(), dialogMsg);
  }

  /**
   * Copies the push header into a fresh ImMessageData and decodes the body by type. For a sender
   * the dialog id is the own account id: imAccountId 7 with dialogId 9 gives dialog id 7.
   */
  public ImMessageData buildImMessageData(Context context, PushMessage pushMessage, boolean isSender) {
    ImMessageData messageData = new ImMessageData();
    messageData.setMsgType(pushMessage.getMsgType());
    messageData.setAccountId(pushMessage.getImAccountId());
    messageData.setDialogId(isSender ? pushMessage.getImAccountId() : pushMessage.getDialogId());
    messageData.setSyncKey(pushMessage.getSyncKey());
    messageData.setMsgId(pushMessage.getMsgId());
    messageData.setRegistId(pushMessage.getRegistId());
    messageData.setCreateTime(pushMessage.getCreateTime());

    // The watch id is resolved from the dialog id chosen above, so it depends on isSender.
    String watchId = ChatDialogUtil.getWatchIdForDialog(context, messageData.getDialogId(), messageData.getAccountId(), isSender);
    LogUtil.d(TAG, "watchId:" + watchId);

    if (pushMessage.getMsgType() == 1) { //微聊消息
      String content = null;
      if (pushMessage.getMsg() != null) {
        // Bytes are decoded as UTF-8; null bytes leave content null, but a message is still
        // attached.
        content = new String(pushMessage.getMsg(), Charset.forName("utf-8"));
      }
      ImMessage imMessage = new ImMessage();
      imMessage.setContent(content);
      imMessage.setWatchId(watchId);
      imMessage.setTimestamp(pushMessage.getCreateTime());
      messageData.setMessage(imMessage);
    } else if (pushMessage.getMsgType() == 2) {
      VoiceDescEntity voiceDescEntity = null;

      try {
        // Any parse failure is caught and logged, leaving voiceDescEntity null.
        voiceDescEntity = TLVObjectUtil.parseEntity(pushMessage.getMsg(), VoiceDescEntity.class);
      } catch (Throwable throwable) {
        LogUtil.e(throwable);
      }
      // With serializeNulls, a null entity serializes to the text null and null fields stay as
      // explicit nulls.
      String content = createGson().toJson(voiceDescEntity);
      LogUtil.i("voice desc msg:" + content);
      ImMessage imMessage = new ImMessage();
      imMessage.setWatchId(watchId);
      imMessage.setContent(content);
      imMessage.setTimestamp(pushMessage.getCreateTime());
      messageData.setMessage(imMessage);

    } else if (pushMessage.getContentType() == 1001) {
      if (pushMessage.getMsg() == null) {
        // Returning without a message makes parseMessage return null for this push.
        return messageData;
      }
      String msg = new String(pushMessage.getMsg(), Charset.forName("utf-8"));
      ImMessage imMessage = new ImMessage();
      imMessage.setContent(msg);
      messageData.setMessage(imMessage);
      LogUtil.d("-----微聊已读回执消息类型，要解析出msg-------");
    } else {
      LogUtil.e("unknow msg type.");
    }

    return messageData;
  }

  /**
   * 类型转化
   */
  public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
    if (dialogMsg == null) {
      LogUtil.w(TAG, "dialogMsg==null");
      return null;
    }
    ChatMsg chatMsg;
    switch (dialogMsg.getMsgType()) {
      case 1:
        chatMsg = convertMsgByContent(dialogMsg);
        break;
      case 2:
        chatMsg = ChatStrategyManager.getInstance().getStrategyByMsgType(2).convertToChatMsg(dialogMsg);
        break;
      default:
        chatMsg = ChatStrategyManager.getInstance().getStrategyByMsgType(-50).convertToChatMsg(dialogMsg);
        LogUtil.w("unknown msgType:" + dialogMsg.getMsgType());
        break;
    }
    return chatMsg;
  }

  private ChatMsg convertMsgByContent(DialogMsg dialogMsg) {
    ChatMsg chatMsg;
    byte[] msgBytes = dialogMsg.getMsg();
    // Null bytes give null before any strategy is asked.
    if (msgBytes == null) {
      return null;
    }
    String json = new String(msgBytes, Charset.forName("utf-8"));
    // Content type 31 is parsed as WithdrawMessage only to reject bad JSON; the strategy parses
    // the bytes again itself.
    if(dialogMsg.getMsgContentType() == 31){
      WithdrawMessage message = JsonUtil.fromJSON(json, WithdrawMessage.class);
      if (message == null) {
        return null;
      }
      chatMsg = ChatStrategyManager.getInstance().getStrategyByMsgType(31).convertToChatMsg(dialogMsg);
    } else {
      TextMessage message = JsonUtil.fromJSON(json, TextMessage.class);
      if (message == null) {
        return null;
      }
      // For text, the parsed TextMessage itself chooses the strategy through getTextStrategy.
      chatMsg = ChatStrategyManager.getInstance().getTextStrategy(message).convertToChatMsg(dialogMsg);
    }
    return chatMsg;
  }

  /**
   * 获取消息的提示文字
   */
  @SuppressWarnings("unchecked")
  public String getDisplayTooltip(Context context, ChatMsg chatMsg, DialogAccount dialogAccount, boolean nodeCode) {
    // ChatMsgCommand is used raw, hence the unchecked warning; the strategy is picked from the
    // message.
    ChatMsgCommand command = ChatStrategyManager.getInstance().getStrategy(chatMsg);
    return command.getTooltip(context, chatMsg, dialogAccount, nodeCode);
  }

  /**
   * 获取带数量的消息提示文字
   */
  @SuppressWarnings("unchecked")
  public String getDisplayTooltipWithCount(Context context, ChatMsg chatMsg, DialogAccount dialogAccount, int unReadCount, boolean nodeCode) {
    ChatMsgCommand command = ChatStrategyManager.getInstance().getStrategy(chatMsg);
    return command.getMultipleTooltip(context, chatMsg, dialogAccount, unReadCount, nodeCode);
  }

  /**
   * 消息重发
   */
  @SuppressWarnings("unchecked")
  public void resendMessage(ChatMsg chatMsg, Context context, SendTextMsgPresenter presenter) {
    // Chat type 1 is passed to the strategy as a group chat; every other value as single chat.
    boolean forGroupChat = (chatMsg.getChatType() == 1);
    ChatStrategyManager.getInstance().getStrategy(chatMsg).sendMessage(chatMsg, context, forGroupChat, presenter);
  }

  /**
   * 消息被读
   */
  @SuppressWarnings("unchecked")
  public void onMsgRead(ChatMsg chatMsg, Context context) {
    ChatStrategyManager.getInstance().getStrategy(chatMsg).onMsgRead(chatMsg, context);
  }

  @SuppressWarnings("unchecked")
  public void onMsgClicked(ChatMsg chatMsg, Context context) {
    ChatStrategyManager.getInstance().getStrategy(chatMsg).onMsgClicked(chatMsg, context);
  }

  @SuppressWarnings("unchecked")
  public void cleanupLocalFile(ChatMsg chatMsg) {
    // Strategies with no local file return null, and nothing is cleaned.
    ChatLocalFileDesc localFileDesc = ChatStrategyManager.getInstance().getStrategy(chatMsg).getLocalFileDesc(chatMsg);
    if (localFileDesc == null) {
      return;
    }
    ChatMsgCommandManager.getInstance().cleanupYellowKey(localFileDesc.getMsgId(), localFileDesc.getKey());
  }

  /**
   * 删除本地消息及其对应的文件记录
   */
  @SuppressWarnings("unchecked")
  public boolean deleteLocalMessage(String messageId, String key) {
    // An empty key aborts before any database lookup.
    if (TextUtils.isEmpty(key)) {
      LogUtil.e(TAG, "key is null:");
      return false;
    }
    boolean isSuccess;
    ChatYellowFileServiceImpl yellowFileService = ChatYellowFileServiceImpl.getInstance();
    ChatMessageModel chatMessageModel = ChatMessageModelImpl.getService(Router.getApplicationContext());
    DialogMsg dialogMsg = chatMessageModel.findMessageById(messageId);
    if (dialogMsg == null) {
      LogUtil.e(TAG, "dialogmsg is null:" + messageId);
      return false;
    }
    // Conversion happens before deletion, because after the row is gone it could not be read back
    // for onWithdrawn.
    ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
    if (chatMsg == null) {
      LogUtil.w(TAG, "chatMsg == null.msgId:" + messageId);
      return false;
    }

    isSuccess = chatMessageModel.deleteMessage(messageId);
    if (isSuccess) {
      // The yellow-file record is removed only when the message row was deleted.
      yellowFileService.deleteByKey(key);
    }

    LogUtil.d(TAG, "delete local msg is success:" + isSuccess);
    // onWithdrawn runs even if deleteMessage failed.
    ChatStrategyManager.getInstance().getStrategy(chatMsg).onWithdrawn(chatMsg);
    return isSuccess;
  }

  /**
   * 消息发送结束（成功或失败）后，删除为它记下的本地文件描述；重发时会重新记录
   */
  public void cleanupSendFile(String msgId, String key) {
    // Removal is by msgId alone; the key appears only in the log.
    boolean removed = ChatFileDescServiceImpl.getInstance().removeByMsgId(msgId);
    LogUtil.d(TAG, "cleanup send file, msgId:" + msgId + " key:" + key + " removed:" + removed);
  }

  /**
   * 删除key
   */
  public void cleanupYellowKey(String messageId, String key) {
    // Deletion is tried only when at least one yellow-file record exists for the key; the result
    // of deleteLocalMessage is not used.
    if (!ListUtil.isEmpty(ChatYellowFileServiceImpl.getInstance().findByKey(key))) {
      ChatMsgCommandManager.getInstance().deleteLocalMessage(messageId, key);
      LogUtil.d(TAG, "msgId-" + messageId + "  delete yellow key:" + key);
    }
  }

  /**
   * 获取type值
   */
  @NonNull
  public String getType(int msgType) {
    // Non-null only as far as every registered strategy returns a non-null type name.
    return ChatStrategyManager.getInstance().getStrategyByMsgType(msgType).getTypeName();
  }

  /**
   * 判断两条消息是否相同
   *
   * @param currentChatMsg 旧消息
   * @param newChatMsg     新消息
   */
  @SuppressWarnings("unchecked")
  public boolean isSameMsg(ChatMsg currentChatMsg, ChatMsg newChatMsg) {
    // Cheap flag and field checks run first; any difference returns false before the strategy is
    // asked.
    if (currentChatMsg.isExpandReadWatchTypeList() != newChatMsg.isExpandReadWatchTypeList()) {
      return false;
    }
    if (currentChatMsg.isDelete() != newChatMsg.isDelete()) {
      return false;
    }
    if (currentChatMsg.isExpandReadWatchTypeList() != newChatMsg.isExpandReadWatchTypeList()) {
      return false;
    }
    if (currentChatMsg.isAddAnimation() != newChatMsg.isAddAnimation()) {
      return false;
    }
    if (currentChatMsg.isSendedAnimation() != newChatMsg.isSendedAnimation()) {
      return false;
    }
    if (currentChatMsg.getState() != newChatMsg.getState()) {
      return false;
    }
    if (currentChatMsg.isSelected() != newChatMsg.isSelected()) {
      return false;
    }
    if (currentChatMsg.isWatchAllRead() != newChatMsg.isWatchAllRead()) {
      return false;
    }
    // The current message's location and msgId must be non-null, since equals is called on them.
    if (!currentChatMsg.getLocation().equals(newChatMsg.getLocation())) {
      return false;
    }
    if (currentChatMsg.getMsgType() != newChatMsg.getMsgType()) {
      return false;
    }
    if (!currentChatMsg.getMsgId().equals(newChatMsg.getMsgId())) {
      return false;
    }

    // The strategy is chosen from the current message and decides whether type-specific content
    // differs.
    ChatMsgCommand chatMsgCommand = ChatStrategyManager.getInstance().getStrategy(currentChatMsg);
    return !chatMsgCommand.isMsgChanged(currentChatMsg, newChatMsg);
  }

  /**
   * 根据消息是否由当前账号发出，获取对应的通知码
   */
  public int getNotificationCode(ChatMsg chatMsg) {
    ChatMsgCommand chatMsgCommand = ChatStrategyManager.getInstance().getStrategy(chatMsg);
    // Own messages use the strategy's sent code, others its received code.
    return MsgUtil.isSentByCurrentAccount(chatMsg) ?
            chatMsgCommand.getSentNotificationCode(chatMsg) :
            chatMsgCommand.getReceivedNotificationCode(chatMsg);
  }

  public BaseChatItemHolder createViewHolder(ViewGroup parent, int viewType) {
    // Chosen by adapter view type, unlike bindViewHolder, which looks up by message type.
    return ChatStrategyManager.getInstance().getStrategyByViewType(viewType).createHolder(parent, viewType);
  }

  /**
   * 设置view是否显示
   */
  public void bindViewHolder(BaseViewHolder baseViewHolder, int type, boolean isShow) {
    ChatStrategyManager.getInstance().getStrategyByMsgType(type).setContentVisible(baseViewHolder, isShow);
  }

  /**
   * Fills the shared ChatMsg fields from a stored record. Returns null when the record is null or
   * its text payload cannot be parsed; in the latter case chatMsg is already partly filled.
   */
  public <T extends ChatMsg> T fillChatMsg(T chatMsg, DialogMsg dialogMsg) {
    if (dialogMsg == null) {
      return null;
    }
    chatMsg.setId(dialogMsg.getId());
    chatMsg.setReceiverImAccountId(dialogMsg.getBelongToImAccountId());
    chatMsg.setSenderImAccountId(dialogMsg.getImAccountId());
    chatMsg.setDialogId(dialogMsg.getDialogId());
    chatMsg.setCreateTime(dialogMsg.getCreateTime());
    chatMsg.setInsertTime(dialogMsg.getInsertTime());
    chatMsg.setMsgId(dialogMsg.getMsgId());
    chatMsg.setState(dialogMsg.getMsgStatus());
    chatMsg.setSyncKey(dialogMsg.getSyncKey());
    // A null delete flag counts as not deleted.
    chatMsg.setDelete(dialogMsg.isDelete() == null ? false : dialogMsg.isDelete());
    chatMsg.setWatchAllRead(dialogMsg.isWatchAllRead());

    TextMessage textMessage = MsgUtil.parseTextMessage(dialogMsg);
    if (textMessage == null) {
      return null;
    }
    chatMsg.setChatType(dialogMsg.getChatType());
    // The first coordinate pair with both values above zero wins, in the order Gd, Baidu, plain.
    // Gd latitude 0 with longitude 116 falls through to Baidu. Radii are truncated to long, so
    // 35.8 becomes 35.
    if (textMessage.getGdLatitude() > 0 && textMessage.getGdLongitude() > 0) {
      chatMsg.setLatitude(textMessage.getGdLatitude());
      chatMsg.setLongitude(textMessage.getGdLongitude());
      chatMsg.setRadius((long) textMessage.getGdRadius());
    } else if (textMessage.getBaiduLatidute() > 0 && textMessage.getBaiduLongtidute() > 0) {
      chatMsg.setLatitude(textMessage.getBaiduLatidute());
      chatMsg.setLongitude(textMessage.getBaiduLongtidute());
      chatMsg.setRadius((long) textMessage.getBaiduRadius());
    } else {
      chatMsg.setLatitude(textMessage.getLatitude());
      chatMsg.setLongitude(textMessage.getLongitude());
      chatMsg.setRadius((long) textMessage.getRadius());
    }
    chatMsg.setLocation(textMessage.getWatchLocation());
    return chatMsg;
  }


  /**
   * A new Gson is built on each call; serializeNulls keeps null fields in the voice description
   * JSON.
   */
  private static Gson createGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.serializeNulls();
    return gsonBuilder.create();
  }
}
