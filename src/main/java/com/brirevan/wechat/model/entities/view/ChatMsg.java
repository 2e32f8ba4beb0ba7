/*
 * Models one chat message: ids, times, sender and receiver accounts, state, type, location with
 * radius, and sync keys, plus UI flags for selection, deletion, animations and read state. It is
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same fields with matching write/read calls in the same order, because a Parcel is
 * read back strictly in sequence. CREATOR connects the constructor to the framework. Only getMsgId
 * and getLocation map null to an empty string.
 */
package com.brirevan.wechat.model.entities.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.wechat.common.DialogConstants;

public class ChatMsg implements Parcelable {

    private Integer id;
    private String msgId;
    private Long createTime;
    private Long dialogId;
    private Long receiverImAccountId;
    private Long senderImAccountId;
    private int state;//消息状态
    private double longitude;
    private double latitude;
    private String location;
    private Long radius;
    private int msgType;//消息类型
    private Long syncKey;
    private Long fatherSyncKey;
    private Long offset;

    private boolean isDelete;
    private boolean isSelected;
    private Long insertTime;
    private boolean sendedAnimation;
    private boolean addAnimation;
    private boolean isExpandReadWatchTypeList;

    /**
     * 聊天类型：群聊，私聊
     */
    private @DialogConstants.DialogType
    int chatType;

    private boolean isWatchAllRead;

    /**
     * Every boxed field starts out null and every primitive starts at 0 or false, so getters such
     * as getDialogId or getSyncKey can return null.
     */
    public ChatMsg() {
    }

    @Override
    public String toString() {
        // Fields appear in declaration order here, with senderImAccountId sixth, while the parcel
        // writes it last. This order is for reading only and has no effect on parcelling.
        return "{\"ChatMsg\":{" +
                "\"id\":" + id +
                ",\"msgId\":\"" + msgId +
                "\",\"createTime\":" + createTime +
                ",\"dialogId\":" + dialogId +
                ",\"receiverImAccountId\":" + receiverImAccountId +
                ",\"senderImAccountId\":" + senderImAccountId +
                ",\"state\":" + state +
                ",\"longitude\":" + longitude +
                ",\"latitude\":" + latitude +
                ",\"location\":\"" + location +
                "\",\"radius\":" + radius +
                ",\"msgType\":" + msgType +
                ",\"syncKey\":" + syncKey +
                ",\"fatherSyncKey\":" + fatherSyncKey +
                ",\"offset\":" + offset +
                ",\"isDelete\":" + isDelete +
                ",\"isSelected\":" + isSelected +
                ",\"insertTime\":" + insertTime +
                ",\"sendedAnimation\":" + sendedAnimation +
                ",\"addAnimation\":" + addAnimation +
                ",\"isExpandReadWatchTypeList\":" + isExpandReadWatchTypeList +
                ",\"chatType\":" + chatType +
                ",\"isWatchAllRead\":" + isWatchAllRead +
                '}' + '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMsgId() {
        return null == msgId ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public Long getReceiverImAccountId() {
        return receiverImAccountId;
    }

    public void setReceiverImAccountId(Long receiverImAccountId) {
        this.receiverImAccountId = receiverImAccountId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return null == location ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }

    public Long getFatherSyncKey() {
        return fatherSyncKey;
    }

    public void setFatherSyncKey(Long fatherSyncKey) {
        this.fatherSyncKey = fatherSyncKey;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public boolean isSendedAnimation() {
        return sendedAnimation;
    }

    public void setSendedAnimation(boolean sendedAnimation) {
        this.sendedAnimation = sendedAnimation;
    }

    public boolean isAddAnimation() {
        return addAnimation;
    }

    public void setAddAnimation(boolean addAnimation) {
        this.addAnimation = addAnimation;
    }

    public boolean isExpandReadWatchTypeList() {
        return isExpandReadWatchTypeList;
    }

    public void setExpandReadWatchTypeList(boolean expandReadWatchTypeList) {
        isExpandReadWatchTypeList = expandReadWatchTypeList;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(@DialogConstants.DialogType int chatType) {
        this.chatType = chatType;
    }

    public boolean isWatchAllRead() {
        return isWatchAllRead;
    }

    public void setWatchAllRead(boolean watchAllRead) {
        isWatchAllRead = watchAllRead;
    }

    public Long getRadius() {
        return radius;
    }

    public void setRadius(Long radius) {
        this.radius = radius;
    }

    public Long getSenderImAccountId() {
        return senderImAccountId;
    }

    public void setSenderImAccountId(Long senderImAccountId) {
        this.senderImAccountId = senderImAccountId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content
        // describeContents reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed fields because it writes a type tag before the value
        // and can carry null. A primitive writeInt or writeLong would fail when unboxing null.
        dest.writeValue(this.id);
        // The raw field is written, null included, so after a round trip getMsgId still applies
        // its own "" fallback.
        dest.writeString(this.msgId);
        dest.writeValue(this.createTime);
        dest.writeValue(this.dialogId);
        dest.writeValue(this.receiverImAccountId);
        // state, longitude, latitude, msgType and chatType are primitives written without tags, so
        // each one must be read with the exactly matching readInt or readDouble call.
        dest.writeInt(this.state);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.location);
        dest.writeValue(this.radius);
        dest.writeInt(this.msgType);
        dest.writeValue(this.syncKey);
        dest.writeValue(this.fatherSyncKey);
        dest.writeValue(this.offset);
        // Each boolean goes over as a single byte, 1 or 0, and is decoded with != 0 on the read
        // side.
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeValue(this.insertTime);
        dest.writeByte(this.sendedAnimation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addAnimation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpandReadWatchTypeList ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chatType);
        dest.writeByte(this.isWatchAllRead ? (byte) 1 : (byte) 0);
        // Written last, after isWatchAllRead. Moving this line without moving the matching read in
        // the constructor would shift every later read and pair values with the wrong fields.
        dest.writeValue(this.senderImAccountId);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. For example, id null and msgId "abc" are
     * written as a null tag and then the string, and they read back as null and "abc".
     */
    protected ChatMsg(Parcel in) {
        // The cast succeeds on null because readValue returns null for a value that was written as
        // null.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msgId = in.readString();
        this.createTime = (Long) in.readValue(Long.class.getClassLoader());
        this.dialogId = (Long) in.readValue(Long.class.getClassLoader());
        this.receiverImAccountId = (Long) in.readValue(Long.class.getClassLoader());
        this.state = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.location = in.readString();
        this.radius = (Long) in.readValue(Long.class.getClassLoader());
        this.msgType = in.readInt();
        this.syncKey = (Long) in.readValue(Long.class.getClassLoader());
        this.fatherSyncKey = (Long) in.readValue(Long.class.getClassLoader());
        this.offset = (Long) in.readValue(Long.class.getClassLoader());
        // Any nonzero byte reads as true, and only 0 reads as false.
        this.isDelete = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        this.insertTime = (Long) in.readValue(Long.class.getClassLoader());
        this.sendedAnimation = in.readByte() != 0;
        this.addAnimation = in.readByte() != 0;
        this.isExpandReadWatchTypeList = in.readByte() != 0;
        this.chatType = in.readInt();
        this.isWatchAllRead = in.readByte() != 0;
        // Must stay the final read so that it mirrors the final writeValue in writeToParcel.
        this.senderImAccountId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The framework uses this static CREATOR object to rebuild ChatMsg instances and arrays from a
     * Parcel.
     */
    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel source) {
            return new ChatMsg(source);
        }

        @Override
        public ChatMsg[] newArray(int size) {
            // Only allocates the array. Every slot is null until the framework fills it.
            return new ChatMsg[size];
        }
    };
}
