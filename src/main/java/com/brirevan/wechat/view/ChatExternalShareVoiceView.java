package com.brirevan.wechat.view;

import android.app.Activity;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import java.util.List;

/**
 * 把其他应用分享来的语音发到会话：会话列表与状态
 */
public interface ChatExternalShareVoiceView {

    void onLoadDataSuccess(List<ChatDialogInfo> dialogList);

    void showEmptyState();

    void hideEmptyState();

    void showErrorState();

    void hideErrorState();

    void refreshDialogList();

    String getAudioSourcePath();

    Activity getActivity();
}
