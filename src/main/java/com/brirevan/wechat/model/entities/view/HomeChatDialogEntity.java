/*
 * View model for one chat conversation row. It holds the dialog's identity, last message, head
 * image path, chat type, update time, sort index, status, unread count, display name and time
 * text, plus a list of watch entries. convertFromDb fills the persisted part from a
 * ChatDialogInfo. unreadCount, showTime and listWatchInfos are outside that copy and must be set
 * through their own setters. String getters and getDialogId replace null with an empty string or
 * 0L, isDelete reads the status, and toString dumps every field for logging.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.wechat.common.DialogConstants;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;

import java.util.List;

/**
 * 聊天会话的界面显示实体
 */
public class HomeChatDialogEntity {
    /**
     * Boxed, so it stays null until it is set, and getId returns that null unchanged.
     */
    private Integer id;
    private String accountId;
    /**
     * Boxed. getDialogId maps a stored null to 0L.
     */
    private Long dialogId;
    private String watchIds;
    private String lastMsgContent;
    private String dialogHeadPath;
    private String msgId;
    private int chatType;
    /**
     * 最后聊天的时间
     */
    private long updateTime;
    /**
     * Not filled by convertFromDb, and its getter returns it as stored, so it stays null until
     * setListWatchInfos is called.
     */
    private List<ChatDialogListWatchInfo> listWatchInfos;
    /**
     * 排序字段
     */
    private int sortIndex;
    /**
     * 会话的状态，1 为删除状态
     */
    private @DialogConstants.State
    int dialogStatus;

    /**
     * 未读消息数量
     */
    private int unreadCount;

    /**
     * 备注名
     */
    private String dialogName;

    /**
     * 时间显示参考
     */
    private String showTime;

    /**
     *
     * @return ID
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id ID
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return 该联系人账号的账号ID
     */
    public String getAccountId() {
        return accountId == null ? "" : accountId;
    }

    /**
     *
     * @param accountId 该联系人账号的账号ID
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     *
     * @return 联系人对应的会话ID
     */
    public Long getDialogId() {
        // Returns 0L when no dialog id is stored, for example before convertFromDb has run.
        return dialogId == null ? 0L : dialogId;
    }

    /**
     *
     * @param dialogId 联系人对应的会话ID
     */
    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    /**
     *
     * @return watchIds
     */
    public String getWatchIds() {
        return watchIds == null ? "" : watchIds;
    }

    /**
     *
     * @param watchIds watchIds
     */
    public void setWatchIds(String watchIds) {
        this.watchIds = watchIds;
    }

    /**
     *
     * @return 该会话的最后一条消息内容
     */
    public String getLastMsgContent() {
        return lastMsgContent == null ? "" : lastMsgContent;
    }

    /**
     *
     * @param lastMsgContent 该会话的最后一条消息内容
     */
    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    /**
     *
     * @return 联系人头像地址
     */
    public String getDialogHeadPath() {
        return dialogHeadPath == null ? "" : dialogHeadPath;
    }

    /**
     *
     * @param dialogHeadPath 联系人头像地址
     */
    public void setDialogHeadPath(String dialogHeadPath) {
        this.dialogHeadPath = dialogHeadPath;
    }

    /**
     *
     * @return 最后一条消息的ID
     */
    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    /**
     *
     * @param msgId 最后一条消息的ID
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     *
     * @return 该会话的类型
     */
    public int getChatType() {
        return chatType;
    }

    /**
     *
     * @param chatType 该会话的类型
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     *
     * @return 最后聊天的时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     *
     * @param updateTime 最后聊天的时间
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     *
     * @return 排序字段
     */
    public int getSortIndex() {
        return sortIndex;
    }

    /**
     *
     * @param sortIndex 排序字段
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 获取未读消息数量
     *
     * @return 未读消息数量
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 设置未读消息数量
     *
     * @param unreadCount 未读消息数量
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     *
     * @return 备注名
     */
    public String getDialogName() {
        return dialogName == null ? "" : dialogName;
    }

    /**
     *
     * @param dialogName 备注名
     */
    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    /**
     * 获取会话时间显示
     *
     * @return 会话时间显示
     */
    public String getShowTime() {
        return showTime == null ? "" : showTime;
    }

    /**
     * 设置会话时间显示
     *
     * @param showTime 会话时间显示
     */
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }


    /**
     * 会话的状态
     *
     * @return 会话显示的状态
     */
    public int getDialogStatus() {
        // Returns the raw status code, the same value that isDelete compares against 1.
        return dialogStatus;
    }

    /**
     * 会话状态
     *
     * @param dialogStatus 会话显示的状态
     */
    public void setDialogStatus(@DialogConstants.State int dialogStatus) {
        // convertFromDb assigns the field directly and does not go through this setter.
        this.dialogStatus = dialogStatus;
    }

    /**
     *
     * @return 手表信息
     */
    public List<ChatDialogListWatchInfo> getListWatchInfos() {
        return listWatchInfos;
    }

    /**
     *
     * @param listWatchInfos 手表信息
     */
    public void setListWatchInfos(List<ChatDialogListWatchInfo> listWatchInfos) {
        this.listWatchInfos = listWatchInfos;
    }

    /**
     * 是否删除
     *
     * @return true为删除，false为未删除
     */
    public boolean isDelete() {
        // Only a status of exactly 1 reads as deleted. Any other value, including the default 0,
        // reads as not deleted.
        return this.dialogStatus == 1;
    }

    /**
     * 从数据库中获取会话
     * @param dialogInfo  会话信息
     */
    public void convertFromDb(ChatDialogInfo dialogInfo) {
        // dialogInfo must not be null, because every line dereferences it. Exactly twelve
        // persisted fields are copied. unreadCount, showTime and listWatchInfos keep whatever
        // values they already had, so an entity reused for another dialog carries them over unless
        // they are reset.
        this.id = dialogInfo.getId();
        this.accountId = dialogInfo.getAccountId();
        this.dialogId = dialogInfo.getDialogId();
        this.dialogName = dialogInfo.getDialogName();
        this.watchIds = dialogInfo.getWatchIds();
        this.lastMsgContent = dialogInfo.getLastMsgContent();
        this.dialogHeadPath = dialogInfo.getDialogHeadPath();
        this.msgId = dialogInfo.getMsgId();
        this.chatType = dialogInfo.getChatType();
        this.updateTime = dialogInfo.getUpdateTime();
        this.sortIndex = dialogInfo.getSortIndex();
        this.dialogStatus = dialogInfo.getDialogStatus();
    }

    @Override
    public String toString() {
        // Uses the raw fields, so a null String prints as null. listWatchInfos goes through
        // List.toString, which prints each element in brackets, or prints null when the list is
        // unset.
        return "{\"HomeChatDialogEntity\":"
                + "{\"id\":" + id
                + ",\"accountId\":\"" + accountId + '\"'
                + ",\"dialogId\":" + dialogId
                + ",\"watchIds\":\"" + watchIds + '\"'
                + ",\"lastMsgContent\":\"" + lastMsgContent + '\"'
                + ",\"dialogHeadPath\":\"" + dialogHeadPath + '\"'
                + ",\"msgId\":\"" + msgId + '\"'
                + ",\"chatType\":" + chatType
                + ",\"updateTime\":" + updateTime
                + ",\"listWatchInfos\":" + listWatchInfos
                + ",\"sortIndex\":" + sortIndex
                + ",\"dialogStatus\":" + dialogStatus
                + ",\"unreadCount\":" + unreadCount
                + ",\"dialogName\":\"" + dialogName + '\"'
                + ",\"showTime\":\"" + showTime + '\"'
                + "}" + "}";
    }

}
