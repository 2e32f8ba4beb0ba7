package com.brirevan.wechat.model.entities.net;

import java.util.List;

/**
 * Answer of POST /token/download/v2: the download addresses.
 */
public class VideoDownloadRes {

    private List<UrlsBean> urls;

    public List<UrlsBean> getUrls() {
        return urls;
    }

    public void setUrls(List<UrlsBean> urls) {
        this.urls = urls;
    }

    public static class UrlsBean {
        private String downloadUrl;
        private long urlDeadline;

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
    }

}
