package com.brirevan.icloud.http;

/**
 * 获取一个文件下载地址的参数：文件的 key，图片时可带缩略的宽高、模式与格式；limit 为 false 时地址不限时效
 */
public class DownloadTokenParam {

    private int type;

    private String key;

    private Integer width;

    private Integer height;

    private int mode;

    private String format;

    private boolean limit;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }
}
