package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The cloud key of a file the server has marked for removal ("yellow information").
 */
@DatabaseTable(tableName = "chat_yellow_file")
public class ChatYellowFile {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String key;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
