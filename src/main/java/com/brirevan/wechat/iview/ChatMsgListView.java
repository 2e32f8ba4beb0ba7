package com.brirevan.wechat.iview;

import android.app.Activity;

import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.view.ChatMsg;

import java.util.List;

/**
 * Message-list view for one dialog: it supplies its Activity, dialog id, watch id, chat type and
 * unread total. It takes the whole message list or single inserts, updates and removals, and it
 * shows scrolling, empty, network-error, refresh and load-more states.
 */
public interface ChatMsgListView extends IView {

    Activity getActivity();

    void hideLoadMore();

    void refresh();

    Long getDialogId();
    String getWatchId();
    int getChatType();

    void loadMsgs(String mobileId, Long dialogId);

    void insertMsg(ChatMsg chatMsg);

    void addMsgs(List<ChatMsg> chatMsgs);

    void updateMsg(ChatMsg chatMsg);

    void removeMsg(ChatMsg chatMsg);

    void removeDialog(Long dialogId);

    int getUnreadTotal();

    void scrollToPosition(int position);

    void scrollToTop(int position);

    void setMsgs(List<ChatMsg> chatMsgs);

    /**
     * Hands out the backing SortedList so a caller can read it or change it directly. A SortedList
     * keeps its items in the order its callback defines, not in the order they were added.
     */
    SortedList<ChatMsg> getMsgList();

    void showEmpty();

    void hideEmpty();

    void showNetworkError();

    void showLoadMore();

    void showRefreshing();

    void hideRefreshing();

    boolean isLoading();
}
