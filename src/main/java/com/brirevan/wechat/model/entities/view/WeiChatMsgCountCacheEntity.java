/*
 * Holds a single-chat and a group-chat dialog id as boxed Long values, so either can stay null to
 * mean unset, which is distinct from zero.
 */
package com.brirevan.wechat.model.entities.view;

public class WeiChatMsgCountCacheEntity {

    /**
     * 单聊
     */
    private Long singleChatDialogId;
    
    /**
     * 群聊
     */
    private Long groupChatDialogId;

    /**
     * Leaves both ids null; they are filled in only through the setters.
     */
    public WeiChatMsgCountCacheEntity() {
    }

    public Long getSingleChatDialogId() {
        return singleChatDialogId;
    }

    public void setSingleChatDialogId(Long singleChatDialogId) {
        this.singleChatDialogId = singleChatDialogId;
    }

    public Long getGroupChatDialogId() {
        return groupChatDialogId;
    }

    public void setGroupChatDialogId(Long groupChatDialogId) {
        this.groupChatDialogId = groupChatDialogId;
    }

    @Override
    public String toString() {
        // Ids are printed unquoted, and an unset id appears as null.
        return "{\"WeiChatMsgCountCacheEntity\":{\"singleChatDialogId\":" + singleChatDialogId
            + ",\"groupChatDialogId\":" + groupChatDialogId + "}}";
    }
}
