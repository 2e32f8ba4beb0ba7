/*
 * Pairs a watch id with a family chat dialog id in a mutable bean. Unlike the sibling view
 * classes, getWatchId returns the stored value as is, null included.
 */
package com.brirevan.wechat.model.entities.view;

public class ChatMergerPush {

    private String watchId;
    private Long familyChatDialogId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Long getFamilyChatDialogId() {
        return familyChatDialogId;
    }

    public void setFamilyChatDialogId(Long familyChatDialogId) {
        this.familyChatDialogId = familyChatDialogId;
    }

    @Override
    public String toString() {
        return "{\"ChatMergerPush\":{\"watchId\":\"" + watchId +
                "\",\"familyChatDialogId\":" + familyChatDialogId +
                "}}";
    }
}
