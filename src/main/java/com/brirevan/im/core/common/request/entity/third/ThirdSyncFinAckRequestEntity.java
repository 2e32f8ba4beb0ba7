package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.entity.RequestEntity;

/**
 * 第三方应用同步完成确认，无响应
 */
@CommandValue(116)
public class ThirdSyncFinAckRequestEntity extends RequestEntity {
    @TagValue(10)
    private String alias;

    @TagValue(11)
    private long syncKey;

    @TagValue(12)
    private long registId;

    @TagValue(13)
    private String appKey;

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

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
