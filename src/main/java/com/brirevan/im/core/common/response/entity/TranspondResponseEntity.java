package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 转发HTTP请求的响应体
 */
@CommandValue(21)
public class TranspondResponseEntity extends ResponseEntity {
    @TagValue(10)
    private byte[] body;

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
