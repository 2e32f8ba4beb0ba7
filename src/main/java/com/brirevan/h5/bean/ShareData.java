package com.brirevan.h5.bean;

/**
 * JS shareMethod 的参数：分享的标题、内容、图片、链接与方式
 */
public class ShareData {

    private String title;

    private String content;

    private String img;

    private String url;

    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ShareData{title='" + title + '\''
                + ", content='" + content + '\''
                + ", img='" + img + '\''
                + ", url='" + url + '\''
                + ", type=" + type
                + '}';
    }
}
