package com.brirevan.common.sensitivewords.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的敏感词表：版本号 uuid 与词表（json 文本），只存一行
 */
@DatabaseTable(tableName = "sensitive_words")
public class DbSensitiveWords {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String uuid;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String sensitiveWords;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }
}
