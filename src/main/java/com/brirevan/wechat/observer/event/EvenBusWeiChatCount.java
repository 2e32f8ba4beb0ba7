package com.brirevan.wechat.observer.event;

/**
 * Mutable payload carrying two unread counts, a mobile id and a dialog id. It has no constructor
 * arguments, so each receiver relies on the sender's setters.
 */
public class EvenBusWeiChatCount {

    /**
     * The int counts default to 0 when they are not set, so 0 cannot tell an unset count from a
     * real zero.
     */
    private int count;

    private int allUnreadCount;

    private String mobileId;

    /**
     * Boxed Long, so the value can be null. Compare dialog ids with equals, because == only
     * matches the same boxed instance.
     */
    private Long dialogId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public int getAllUnreadCount() {
        return allUnreadCount;
    }

    public void setAllUnreadCount(int allUnreadCount) {
        this.allUnreadCount = allUnreadCount;
    }

    @Override
    public String toString() {
        return "EvenBusWeiChatCount{" +
                "count=" + count +
                ", allUnreadCount=" + allUnreadCount +
                ", mobileId='" + mobileId + '\'' +
                ", dialogId=" + dialogId +
                '}';
    }
}
