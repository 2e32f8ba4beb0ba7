package com.brirevan.share.bean;

/**
 * 服务器按产品型号下发的分享内容
 */
public class UmengShareInfoWithModel {

    private String title;
    private String content;
    private String webSiteUrl;
    private String pictureUrl;
    private String appShareVersion;
    private transient byte[] imgBytes;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebSiteUrl() {
        return webSiteUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getAppShareVersion() {
        return appShareVersion;
    }

    public byte[] getImgBytes() {
        return imgBytes;
    }

    public void setImgBytes(byte[] imgBytes) {
        this.imgBytes = imgBytes;
    }
}
