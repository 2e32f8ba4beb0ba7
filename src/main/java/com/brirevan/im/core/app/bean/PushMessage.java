package com.brirevan.im.core.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收到的一条消息，以广播 com.brirevan.im.core.sync_response 的 extra "data" 交给应用组件
 */
public class PushMessage implements Parcelable {

    private long imAccountId;
    private long dialogId;
    private String msgId;
    private int msgType;
    private byte[] msg;
    private long syncKey;
    private long registId;
    private long createTime;
    private int contentType;
    private boolean thirdSyncMsg;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        imAccountId = in.readLong();
        dialogId = in.readLong();
        msgId = in.readString();
        msgType = in.readInt();
        msg = in.createByteArray();
        syncKey = in.readLong();
        registId = in.readLong();
        createTime = in.readLong();
        contentType = in.readInt();
        thirdSyncMsg = in.readInt() != 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imAccountId);
        dest.writeLong(dialogId);
        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeByteArray(msg);
        dest.writeLong(syncKey);
        dest.writeLong(registId);
        dest.writeLong(createTime);
        dest.writeInt(contentType);
        dest.writeInt(thirdSyncMsg ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isThirdSyncMsg() {
        return thirdSyncMsg;
    }

    public void setThirdSyncMsg(boolean thirdSyncMsg) {
        this.thirdSyncMsg = thirdSyncMsg;
    }

    @Override
    public String toString() {
        return "PushMessage{imAccountId=" + imAccountId + ", dialogId=" + dialogId + ", msgId='" + msgId + "', msgType="
                + msgType + ", syncKey=" + syncKey + ", contentType=" + contentType + ", createTime=" + createTime + '}';
    }
}
