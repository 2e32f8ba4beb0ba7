package com.brirevan.component.api.icloud.bean;

/**
 * 上传图片的令牌：原图与缩略图的地址、上传令牌与存储区
 */
public class NetThumbnailBean {

    private String source;
    private String smallPic;
    private String type;
    private String uploadToken;
    private String wangSuUrl;
    private String zone;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getWangSuUrl() {
        return wangSuUrl;
    }

    public void setWangSuUrl(String wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "NetThumbnailBean{" +
                "source=" + source +
                ", smallPic=" + smallPic +
                ", type=" + type +
                ", uploadToken=" + uploadToken +
                ", wangSuUrl=" + wangSuUrl +
                ", zone=" + zone +
                '}';
    }
}
