package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat file kept on this device: the message it belongs to and its cloud key.
 */
@DatabaseTable(tableName = "chat_local_file_desc")
public class ChatLocalFileDesc {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String msgId;
    @DatabaseField
    private String key;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
