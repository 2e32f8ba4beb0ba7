/*
 * Generic contract for a chat message handler. T is the ChatMsg subtype it works on and E is the
 * payload type toPayload produces. The contract covers conversion from stored DialogMsg records,
 * text, preview and notification strings, list view holders and view types, visibility, reporting
 * and sending.
 */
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
 * 聊天消息渲染命令类
 */
public interface IChatMsgStrategy<T extends ChatMsg, E> {

    /**
     * Converts a stored record into the typed message T.
     */
    T fromDialogMsg(DialogMsg dialogMsg);

    ChatLocalFileDesc getLocalFileDesc(T chatMsg);

    TextMessage toTextMessage(T chatMsg,Context mContext);

    /**
     * Returns the view type for a message shown on the right-hand side of the list;
     * getLeftViewType below does the same for the left-hand side.
     */
    int getRightViewType(ChatMsg chatMsg);

    int getLeftViewType(ChatMsg chatMsg);

    int getMsgType();

    TextMessage createTextMessage(String code,Context mContext);

    String getTypeName();

    BaseChatItemHolder createHolder(ViewGroup parent, int viewType);

    /**
     * Builds the type-specific payload object E from a message.
     */
    E toPayload(T chatMsg);

    String getDisplayDesc(Context context, T currentMsg, DialogAccount opAccount, int wechatAccountRemindNumber, boolean mIsGroupDialog);

    String getNotifyText(Context context, T msg, DialogAccount opAccount, boolean mIsGroupDialog);

    void onForward(Activity activity, T msgDetail);

    boolean isAvailable(@NonNull Context context);

    void setContentVisible(BaseViewHolder holder, boolean visible);

    void reportSendSuccess(T msg, Context context);

    /**
     * Lists the view types this handler serves.
     */
    int[] getViewTypes();

    TextMessage getPreviewMessage(final T msg, Context context);

    void onViewAttached(T msg, Context context);

    void onItemShown(T msg);

    /**
     * Compares two messages of the same subtype T.
     */
    boolean isSameMsg(T msg1,T msg2);

    void sendMessage(final T message, final Context context, final boolean mIsGroupDialog, SendTextMsgPresenter sendTextMsgPresenter);

}
