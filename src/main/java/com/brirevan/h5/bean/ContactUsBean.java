package com.brirevan.h5.bean;

/**
 * 页面要分享或保存的联系内容：平台（1 微信，2 QQ，其他 短信）、文字和 base64 图片
 */
public class ContactUsBean {

    private int platform;

    private String content;

    private String image;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "ContactUsBean{platform=" + platform
                + ", content='" + content + '\''
                + ", image='" + image + '\''
                + '}';
    }
}
