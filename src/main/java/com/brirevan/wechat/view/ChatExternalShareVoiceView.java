package com.brirevan.wechat.view;

import android.app.Activity;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import java.util.List;

public interface ChatExternalShareVoiceView {

    void onResume();

    void onPause();

    void onLoadDataSuccess(List<ChatDialogInfo> dialogList);

    void showEmptyState();

    void hideEmptyState();

    void showErrorState();

    void hideErrorState();

    void refreshDialogList();

    String getAudioSourcePath();

    Activity getActivity();
}
