/*
 * Dialog-list view: a presenter replaces, appends, inserts, updates or removes ChatDialogInfo
 * rows, asks whether the list is empty, and switches the loading, error and empty states.
 */
package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;

import java.util.List;

/**
 * @description : 聊天消息列表
 */
public interface ChatDialogView extends IView {
    void setDialogs(List<ChatDialogInfo> dialogs);

    void addDialogs(List<ChatDialogInfo> dialogs);

    boolean isDialogEmpty();

    void removeDialog(ChatDialogInfo chatDialogInfo);

    void updateDialog(ChatDialogInfo chatDialogInfo);

    void insertDialog(ChatDialogInfo chatDialogInfo);

    void showStateLoading();

    void showStateError();

    void showStateEmpty();

}
