package com.brirevan.http.business.h5;

import java.util.Map;

/**
 * H5 页面经 JS 桥发起的 http 请求：地址、请求头、请求体、方法（小写）和类型
 */
public class H5HttpRequest {
    private String url;
    private Map<String, String> header;
    private String body;
    private String method;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "H5HttpRequest{url='" + url + "', header=" + header + ", body='" + body + "', method='" + method
                + "', type='" + type + "'}";
    }
}
