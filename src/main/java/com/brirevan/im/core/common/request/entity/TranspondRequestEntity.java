package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 经IM通道转发的HTTP请求
 */
@CommandValue(20)
public class TranspondRequestEntity extends RequestEntity {
    @TagValue(10)
    private int method;

    @TagValue(11)
    private String url;

    @TagValue(12)
    private byte[] header;

    @TagValue(13)
    private byte[] body;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
