/*
 * Holds the parts of a request URL: the server base, the path, the host and two URI objects. One
 * constructor joins a base and a path; the other splits a full URL into scheme plus host and path.
 * currentUri and originalUri start equal and can then be changed separately. Each setter updates
 * its own field only, so changing a URI does not refresh host, serverUrl or url.
 */
package com.brirevan.http.core;

import com.brirevan.http.HttpLogTag;
import com.brirevan.log.LogUtil;

import java.net.URI;

/**
 * Server url, path and host of an http request.
 */
public class HttpUrlInfo {
    private static final String TAG = HttpLogTag.tag("HttpUrl");

    private String serverUrl;
    private String url;
    private String host;
    private URI currentUri;
    private URI originalUri;

    public HttpUrlInfo(String baseUrl, String url) {
        this.serverUrl = baseUrl;
        this.url = url;
        currentUri = URI.create(this.serverUrl + this.url);
        originalUri = URI.create(this.serverUrl + this.url);
        host = originalUri.getHost();

        LogUtil.i(TAG, "currentAllUri:" + currentUri);
        LogUtil.i(TAG, "originalAllUri:" + originalUri);
        LogUtil.i(TAG, "host:" + host);
        LogUtil.i(TAG, "scheme:" + currentUri.getScheme());
    }

    public HttpUrlInfo(String fullUrl) {
        this.currentUri = URI.create(fullUrl);
        this.originalUri = URI.create(fullUrl);
        this.host = this.originalUri.getHost();
        this.url = this.originalUri.getPath();
        this.serverUrl = this.originalUri.getScheme() + "://" + this.originalUri.getHost();

        LogUtil.i(TAG, "currentAllUri:" + currentUri);
        LogUtil.i(TAG, "originalAllUri:" + originalUri);
        LogUtil.i(TAG, "host:" + host);
        LogUtil.i(TAG, "scheme:" + currentUri.getScheme());
        LogUtil.i(TAG, "serverUrl:" + serverUrl);
        LogUtil.i(TAG, "url:" + url);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentUri() {
        return currentUri.toString();
    }

    /**
     * Parsed with URI.create, so an invalid string throws IllegalArgumentException.
     */
    public void setCurrentUri(String allUri) {
        this.currentUri = URI.create(allUri);
    }

    public String getOriginalUri() {
        return originalUri.toString();
    }

    public void setOriginalUri(String originalUri) {
        this.originalUri = URI.create(originalUri);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        return "HttpUrl{" +
                "serverUrl='" + serverUrl + '\'' +
                ", url='" + url + '\'' +
                ", host='" + host + '\'' +
                ", currentAllUri=" + currentUri +
                ", originalAllUri=" + originalUri +
                '}';
    }

}
