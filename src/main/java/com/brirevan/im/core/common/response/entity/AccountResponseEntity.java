package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 账号绑定结果
 */
@CommandValue(6)
public class AccountResponseEntity extends ResponseEntity {
    @TagValue(10)
    private long imAccountId;

    @TagValue(11)
    private String imAccountToken;

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public String getImAccountToken() {
        return imAccountToken;
    }

    public void setImAccountToken(String imAccountToken) {
        this.imAccountToken = imAccountToken;
    }
}
