/*
 * Gives the SortedList behind the chat list its ordering and identity rules. Rows sort by
 * ascending getId, and two entries are the same row when their ids are equal. Content equality is
 * left to ChatMsgCommandManager.isSameMsg. The SortedListAdapterCallback base turns list changes
 * into adapter notifications.
 */
package com.brirevan.wechat.ui.adapter.chatlist;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.view.ChatMsg;

/**
 * 此类主要用于利用外来的adapter 来决定数据对象之间的概念（大于，等于，相同）
 */

public class ChatSortedListCallBack extends SortedListAdapterCallback<ChatMsg> {

    public ChatSortedListCallBack(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(ChatMsg o1, ChatMsg o2) {
        return compareMsg(o1, o2);
    }

    @Override
    public boolean areContentsTheSame(ChatMsg oldItem, ChatMsg newItem) {
        return contentsSame(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(ChatMsg item1, ChatMsg item2) {
        return isSameId(item1, item2);
    }

    public int compareMsg(ChatMsg o1, ChatMsg o2) {
        // A null id counts as 0. Example: ids 7 and 3 give 4, so sign returns 1 and the message
        // with id 3 sorts first.
        int cValue = (o1.getId() == null ? 0 : o1.getId().intValue())
                - (o2.getId() == null ? 0 : o2.getId().intValue());
        return sign(cValue);
    }

    private static int sign(int cValue) {
        if (cValue > 0) {
            return 1;
        }
        if (cValue < 0) {
            return -1;
        }
        return 0;
    }

    public boolean contentsSame(ChatMsg oldItem, ChatMsg newItem) {
        return ChatMsgCommandManager.getInstance().isSameMsg(oldItem, newItem);
    }

    public boolean isSameId(ChatMsg item1, ChatMsg item2) {
        // item1 must have a non-null id.
        return item1.getId().equals(item2.getId());
    }
}
