package com.brirevan.component.api.share.bean;

/**
 * 分享内容：标题、正文、链接、图片与分享类型
 */
public class ShareInfo {

    private String title;
    private String content;
    private String shareUrl;
    private String imgUrl;
    private byte[] imgBytes;
    private int type;
    private String appShareVersion;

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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public byte[] getImgBytes() {
        return imgBytes;
    }

    public void setImgBytes(byte[] imgBytes) {
        this.imgBytes = imgBytes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppShareVersion(String appShareVersion) {
        this.appShareVersion = appShareVersion;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "title=" + title +
                ", content=" + content +
                ", shareUrl=" + shareUrl +
                ", imgUrl=" + imgUrl +
                ", imgBytes=" + imgBytes +
                ", type=" + type +
                '}';
    }
}
