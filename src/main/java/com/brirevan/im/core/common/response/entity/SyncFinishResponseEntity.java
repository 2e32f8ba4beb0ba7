package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 同步结束，syncKey 为本次最大值
 */
@CommandValue(14)
public class SyncFinishResponseEntity extends ResponseEntity {
    @TagValue(10)
    private long imAccountId;

    @TagValue(11)
    private long syncKey;

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }
}
