package com.brirevan.wechat.iview;

import android.app.Activity;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;

import java.util.List;

/**
 * Chat home view: gives its hosting Activity and an audio source path, takes the dialog list,
 * shows or hides the empty and error states, and can refresh the list.
 */
public interface ChatHomeView extends IView {
    Activity getActivity();

    void setDialogList(List<ChatDialogInfo> chatDialogInfos);

    void showEmptyState();

    void hideEmptyState();

    void showErrorState();

    void hideErrorState();

    String getAudioSourcePath();

    void refreshDialogList();

}
