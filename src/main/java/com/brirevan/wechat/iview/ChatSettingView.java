package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;

import java.util.List;

/**
 * Chat settings view: reports unread count, title, subtitle, mute flag and option labels, and
 * shows, hides, refreshes, clears or saves its settings page.
 */
public interface ChatSettingView extends IView {
    int getUnreadCount();

    void onSuccess();

    void showLoading();

    String getChatTitle();

    boolean isMuted();

    String getSubtitle();

    List<String> getOptions();

    void showSettingsPage();

    void hideSettingsPage();

    void refreshSettings();

    void clearSettings();

    void saveSettings();

}
