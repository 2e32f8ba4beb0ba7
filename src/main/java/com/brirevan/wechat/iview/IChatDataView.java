package com.brirevan.wechat.iview;

import android.app.Activity;
import androidx.recyclerview.widget.SortedList;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import java.util.List;

/**
 * 聊天消息列表的数据：会话、消息的增删与分页
 */
public interface IChatDataView {

    String getWatchId();

    Long getDialogId();

    void setDialogId(Long id);

    void addNewMsg(ChatMsg chatMsg);

    void addNewMsgAndRefresh(ChatMsg chatMsg);

    void addNewMsgList(List<ChatMsg> msgList);

    Activity getActivity();

    void loadMoreMsgList(List<ChatMsg> msgList);

    void removeMsg(ChatMsg chatMsg);

    void onDialogChanged(String watchId, Long dialogId);

    SortedList<ChatMsg> getMsgList();

    int getUnreadTotal();
}
