package com.brirevan.im.core.common.response.entity.third;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * 第三方应用同步通知
 */
@CommandValue(112)
public class ThirdSyncInformResponseEntity extends ResponseEntity {
    @TagValue(10)
    private String alias;

    @TagValue(11)
    private long syncKey;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }
}
