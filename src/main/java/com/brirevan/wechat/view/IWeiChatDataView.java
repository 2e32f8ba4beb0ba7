package com.brirevan.wechat.view;

import com.brirevan.wechat.iview.IChatDataView;
import com.brirevan.wechat.iview.IChatListView;

/**
 * 聊天消息列表（数据与界面状态），{@link com.brirevan.wechat.presenter.impl.WeiChatDataPresenter} 的视图
 */
public interface IWeiChatDataView extends IChatDataView, IChatListView {

    /**
     * @return 1 单聊，0 群聊
     */
    int getChatType();
}
