package com.brirevan.component.api.h5.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 服务器下发的H5站点：类型、地址、内容与版本
 */
@DatabaseTable(tableName = "h5_site")
public class DbH5Site {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer type;
    @DatabaseField
    private String url;
    @DatabaseField
    private String content;
    @DatabaseField
    private String version;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DbH5Site{" +
                "id=" + id +
                ", type=" + type +
                ", url=" + url +
                ", content=" + content +
                ", version=" + version +
                '}';
    }
}
