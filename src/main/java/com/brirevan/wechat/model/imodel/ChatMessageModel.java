/*
 * Contract for actions on single chat messages. It covers withdraw and edit checks, withdrawn
 * state, parsing and applying PushMessage data, lookup and deletion by message id, and clearing
 * history through a Single.
 */
package com.brirevan.wechat.model.imodel;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;

import rx.Single;

public interface ChatMessageModel {
    /**
     * 120000 is two minutes, taking the milliseconds unit from the constant's name.
     */
    long TIMEOUT_MILLIS = 120000L;

    boolean canWithdraw(ChatMsg message);

    void removeMessage(DialogMsg message);

    boolean canEdit(ChatMsg message);

    boolean isWithdrawn(ChatMsg message);

    WithdrawMessage parseWithdrawMessage(PushMessage pushMessage);

    Single<Boolean> clearChatHistory(Context context);

    void notifyChatMessage(Context context, int action, ChatMsg message);

    void applyPushMessage(DialogMsg message, PushMessage pushMessage);

    DialogMsg findMessage(DialogMsg sliceMessage);

    DialogMsg findMessageById(String msgId);

    boolean deleteMessage(String msgId);
}
