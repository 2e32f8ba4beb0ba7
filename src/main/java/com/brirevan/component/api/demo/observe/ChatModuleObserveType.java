package com.brirevan.component.api.demo.observe;

/**
 * Desc: 对外提供的组件注册事件分发的事件类型
 */
public interface ChatModuleObserveType {

    //手机状态变化如呼入、结束
    int PHONE_STATE = 1;
    /**
     * Values run 1 to 16, then jump to 106. A new type needs a value not already in this list.
     */
    int CHAT_HINT = 2;
    //合并家庭完成
    int CHAT_MERGER_FAMILY = 3;
    //认、解绑操作完成
    int CHAT_MERGER_REMOVE_WATCH = 4;
    //用於刷新聊天回执状态
    int MSG_READ_RECEIPT = 5;
    int NEW_DIALOG_ACCOUNT_UPDATE = 6;
    //清空消息数据
    int CLEAR_CHAT_MSG_DATA = 7;
    //录视频后保存视频数据
    int CHAT_RECORD_VIDEO_SAVE_ACTION = 8;
    int REALTIME_FORBIDDEN_SYNC = 9;
    //刷新 Home 首页所有聊天对象
    int REFRESH_ALL_HOME_CHAT_DIALOG_LIST_ITEM = 10;
    int NEED_REFRESH_BY_UPDATE_BABY_INFO = 11;
    //删除 Home 一个聊天对象
    int DELETE_CHAT_DIALOG_ITEM = 12;
    int UPDATE_MSG_UNREAD_COUNT = 13;
    //刷新聊天记录
    int REFRESH_CHAT_MSG_LIST = 14;
    //刷新聊天对象的手表同步状态
    int REFRESH_CHAT_DIALOG_ITEM_WATCH_SYNC_STATUS = 15;
    //暂停消息预览
    int STOP_MSG_PREVIEW = 16;
    //视频截图分享
    int VIDEO_CHAT_CAPTURE_SHARE = 106;

}
