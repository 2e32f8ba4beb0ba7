package com.brirevan.component.api.icloud.bean;

/**
 * 上传图片的令牌：原图与缩略图的地址、上传令牌与存储区
 */
public class NetThumbnailBean {

    private FileRef source;
    private FileRef smallPic;
    private String type;
    private String uploadToken;
    private String wangSuUrl;
    private String zone;

    public FileRef getSource() {
        return source;
    }

    public void setSource(FileRef source) {
        this.source = source;
    }

    public FileRef getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(FileRef smallPic) {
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

    /**
     * Where an uploaded picture (the original or its small version) can be fetched: the storage
     * key, a download address and when that address stops working (ms).
     */
    public static class FileRef {
        private String key;
        private String downloadUrl;
        private long urlDeadline;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public long getUrlDeadline() {
            return urlDeadline;
        }

        public void setUrlDeadline(long urlDeadline) {
            this.urlDeadline = urlDeadline;
        }

        @Override
        public String toString() {
            return "FileRef{key=" + key + ", downloadUrl=" + downloadUrl + ", urlDeadline=" + urlDeadline + '}';
        }
    }
}
