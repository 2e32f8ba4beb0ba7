package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 心跳
 */
@CommandValue(7)
public class HeartbeatRequestEntity extends RequestEntity {
    @TagValue(10)
    private long registId;

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }
}
