package com.brirevan.wechat.contract;

/**
 * 在当前会话中查找消息（如发送中的语音）并定位
 */
public interface SearchPage {

    void showSearchLoading();

    void hideSearchLoading();

    void clearSearch();

    boolean isSearchEnabled();

    void showSearchResult(String msgId);

    void showSearchEmpty();

    Long getSearchDialogId();
}
