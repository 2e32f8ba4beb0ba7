package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.db.ChatDialogInfo;

import java.util.List;

/**
 * 首页会话列表
 */
public interface HomeWeichatDialogView {

    void showStateLoading();

    void showStateEmpty();

    void showStateError();

    void showDialogList(List<ChatDialogInfo> dialogInfos);

    void insertDialogItem(ChatDialogInfo dialogInfo);

    void updateDialogItem(ChatDialogInfo dialogInfo);

    void removeDialogItem(ChatDialogInfo dialogInfo);
}
