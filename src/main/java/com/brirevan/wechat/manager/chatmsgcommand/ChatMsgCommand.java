package com.brirevan.wechat.manager.chatmsgcommand;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.BaseChatItemHolder;

/**
 * 一种消息类型的处理：存储行与视图消息的互转、列表视图类型与条目、提示文字、转发与发送。
 * 每个实现类用 {@link ChatMsgTypeValue} 标注它处理的类型，由 {@link ChatStrategyManager} 选取。
 *
 * @param <T> 视图消息类型
 * @param <E> 发送时的消息体类型
 */
public interface ChatMsgCommand<T extends ChatMsg, E> {

    /** 该类型在当前环境下是否可用 */
    boolean isEnabledFor(@NonNull Context context);

    int getMsgType();

    String getTypeName();

    BaseChatItemHolder createHolder(ViewGroup parent, int viewType);

    void setContentVisible(BaseViewHolder holder, boolean visible);

    /** 自己发出的消息的列表视图类型 */
    int getSentNotificationCode(ChatMsg chatMsg);

    /** 收到的消息的列表视图类型 */
    int getReceivedNotificationCode(ChatMsg chatMsg);

    TextMessage getTextPreview(T chatMsg, Context context);

    void onMsgRead(T chatMsg, Context context);

    void onWithdrawn(T chatMsg);

    boolean isMsgChanged(T chatMsg1, T chatMsg2);

    T convertToChatMsg(DialogMsg dialogMsg);

    ChatLocalFileDesc getLocalFileDesc(T chatMsg);

    E getRequest(T chatMsg);

    TextMessage getTextMessage(T chatMsg, Context context);

    TextMessage createTextMessage(String text, Context context);

    /** 会话列表上一条消息的提示文字 */
    String getTooltip(Context context, T chatMsg, DialogAccount account, boolean needSenderName);

    /** 通知栏里 count 条消息的提示文字 */
    String getMultipleTooltip(Context context, T chatMsg, DialogAccount account, int count, boolean needSenderName);

    void openInActivity(Activity activity, T chatMsg);

    void onMsgClicked(T chatMsg, Context context);

    void sendMessage(T chatMsg, Context context, boolean isSend, SendTextMsgPresenter presenter);

    /** 该类型用到的全部列表视图类型 */
    int[] getNotificationCodes();
}
