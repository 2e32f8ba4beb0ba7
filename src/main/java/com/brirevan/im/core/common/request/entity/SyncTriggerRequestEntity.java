package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 请求服务端发起同步通知
 */
@CommandValue(16)
public class SyncTriggerRequestEntity extends RequestEntity {
    @TagValue(10)
    private long accountId;

    @TagValue(11)
    private String accountToken;

    @TagValue(12)
    private long registId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }
}
