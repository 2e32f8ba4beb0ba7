/*
 * Maps one chat message row of the dialog_msg table. A row holds the message's dialog, message id,
 * sender and owning IM accounts, type codes and raw payload bytes. It also holds a status, sync
 * key, creation and insert times, a deletion flag, a chat type and a group all-read flag. Rows are
 * unique on dialogId, msgId and belongToImAccountId together. convert builds an instance from a
 * DialogMsgRecord, decoding the payload as a UTF-8 JSON TextMessage to work out msgContentType
 * through ChatStrategyManager.
 */
package com.brirevan.wechat.model.entities.db;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.common.DialogConstants;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.model.dao.DialogMsgRecord;
import com.brirevan.wechat.model.entities.view.TextMessage;

import java.nio.charset.Charset;

/**
 * 描    述 : 手表聊天消息实体类
 */
@DatabaseTable(tableName = "dialog_msg")
public class DialogMsg {
    // 状态类别
    public interface Status {
        /**
         * getMsgStatus returns 0 when no status is stored, so an unset status reads as this value.
         */
        int UNKNOW = 0;          // 状态未知
        int SENDING = 1;          // 发送中
        int SENDED = 2;           // 已发送
        int SEND_FAIL = 3;        // 发送失败
        int RECEIVING = 4;        // 接收中
        int RECEIVE_FAIL = 5;     // 接收失败
        int RECEIVED = 6;         // 已接收
        int READED = 7;           // 已读
        int RESEND = 8;           // 待重发
        int VIDEO_INVALID = 9;    // 视频过期
    }


    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(uniqueCombo = true)
    private Long dialogId;

    @DatabaseField(uniqueCombo = true)
    private String msgId;           // 消息ID

    @DatabaseField
    private Long imAccountId;

    /**
     * With dialogId and msgId this forms the unique combination, so one msgId can be stored once
     * per dialog for each owning account.
     */
    @DatabaseField(uniqueCombo = true)
    private Long belongToImAccountId;  //消息所属账号

    @DatabaseField
    private Integer msgType;           //数据结构ID

    /**
     * Derived in convert from the strategy chosen for the parsed TextMessage; it stays 0 when the
     * record has no payload.
     */
    @DatabaseField
    private int msgContentType;          //消息数据结构ID

    /**
     * Stored as a byte array column; convert reads these bytes as UTF-8 JSON text.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] msg;                 //原始数据

    @DatabaseField
    private Integer msgStatus;          // 消息状态


    @DatabaseField
    private Long syncKey;               // 同步消息key


    @DatabaseField
    private Long createTime;            // 创建时间


    /**
     * Starts as false on new objects, and isDelete also maps a null value to false.
     */
    @DatabaseField
    private Boolean isDelete = false;    // 是否被删除


    @DatabaseField
    private Long insertTime;            // 插入时间


    @DatabaseField
    @DialogConstants.DialogType
    private int chatType;           // 会话类型(群聊/单聊)

    @DatabaseField
    private boolean isWatchAllRead;              // 是否群聊所有手表已读

    public boolean isWatchAllRead() {
        return isWatchAllRead;
    }

    public void setWatchAllRead(boolean watchAllRead) {
        isWatchAllRead = watchAllRead;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(@DialogConstants.DialogType int chatType) {
        this.chatType = chatType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public Long getBelongToImAccountId() {
        return belongToImAccountId;
    }

    public void setBelongToImAccountId(Long belongToImAccountId) {
        this.belongToImAccountId = belongToImAccountId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer type) {
        this.msgType = type;
    }


    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    /**
     * Returns 0 instead of null, matching Status.UNKNOW.
     */
    public Integer getMsgStatus() {
        return msgStatus == null ? 0 : msgStatus;
    }

    public void setMsgStatus(Integer msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Boolean isDelete() {
        return isDelete == null ? false : isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    @NonNull
    @Override
    public String toString() {
        // Built from raw fields; the msg byte array is not printed, and msgStatus shows null
        // rather than the 0 the getter returns.
        return "{" +
                "\"DialogMsg\":{" +
                "\"id\":" + id +
                ",\"dialogId\":" + dialogId +
                ",\"msgId\":\"" + msgId + '\"' +
                ",\"imAccountId\":" + imAccountId +
                ",\"belongToImAccountId\":" + belongToImAccountId +
                ",\"msgType\":" + msgType +
                ",\"msgContentType\":" + msgContentType +
                ",\"msgStatus\":" + msgStatus +
                ",\"syncKey\":" + syncKey +
                ",\"createTime\":" + createTime +
                ",\"isDelete\":" + isDelete +
                ",\"insertTime\":" + insertTime +
                ",\"chatType\":" + chatType +
                ",\"isWatchAllRead\":" + isWatchAllRead +
                '}' +
                '}';
    }

    /**
     * 实体转json
     */
    public String toJSON() {
        // Hands the whole object to JsonUtil, so the output depends on how that utility serialises
        // these fields.
        return JsonUtil.toJSON(this);
    }

    /**
     * 装载数据
     */
    public static DialogMsg convert(DialogMsgRecord record) {
        // This throws if record is null. If msg is present but does not parse as a TextMessage,
        // the method returns null and no partly filled object escapes.
        DialogMsg dialogMsg = new DialogMsg();
        // The payload must be set before the parse below, which reads it back through getMsg; the
        // remaining fields are copied only once that step has passed.
        dialogMsg.setId(record.getId());
        dialogMsg.setImAccountId(record.getImAccountId());
        dialogMsg.setMsgId(record.getMsgId());
        dialogMsg.setMsg(record.getMsg());
        byte[] msg = dialogMsg.getMsg();
        if (null != msg) {
            // Decodes the bytes as UTF-8 regardless of the platform charset, then maps the text
            // onto TextMessage with JsonUtil.
            TextMessage textMessage = JsonUtil.fromJSON(new String(msg, Charset.forName("utf-8")), TextMessage.class);
            if (textMessage == null) {
                return null;
            }
            // Asks ChatStrategyManager for the strategy matching this message and stores its
            // getMsgType as the content type; msgType from the record is a separate value set just
            // below.
            dialogMsg.setMsgContentType(ChatStrategyManager.getInstance().getTextStrategy(textMessage).getMsgType());
        }
        dialogMsg.setMsgType(record.getMsgType());
        dialogMsg.setSyncKey(record.getSyncKey());
        dialogMsg.setCreateTime(record.getCreateTime());
        dialogMsg.setInsertTime(record.getInsertTime());
        dialogMsg.setDialogId(record.getDialogId());
        dialogMsg.setDelete(record.isDelete());
        dialogMsg.setChatType(record.getChatType());
        dialogMsg.setBelongToImAccountId(record.getBelongToImAccountId());
        dialogMsg.setMsgStatus(record.getMsgStatus());
        dialogMsg.setWatchAllRead(record.isWatchAllRead());
        return dialogMsg;
    }
}
