package com.brirevan.wechat.iview;

import java.util.List;

public interface IBugFeedbackView {

    List<String> getImagePaths();

    boolean isMuted();

    String getSubtitle();

    String getChatTitle();

    void showSettingsPage();

    void hideSettingsPage();

    int getUnreadCount();

    void refreshSettings();

    void clearSettings();

    void saveSettings();

    void onSuccess();

    void showLoading();
}
