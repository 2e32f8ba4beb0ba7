package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 注册结果
 */
@CommandValue(2)
public class RegistResponseEntity extends ResponseEntity {
    @TagValue(10)
    private long registId;

    @TagValue(11)
    private String registToken;

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public String getRegistToken() {
        return registToken;
    }

    public void setRegistToken(String registToken) {
        this.registToken = registToken;
    }
}
