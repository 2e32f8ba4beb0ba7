package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 心跳响应；flushStatus 为真时 serverStatus 是新的服务端状态
 */
@CommandValue(8)
public class HeartBeatResponseEntity extends ResponseEntity {
    @TagValue(10)
    private boolean flushStatus;

    @TagValue(11)
    private int serverStatus;

    public boolean flushStatus() {
        return flushStatus;
    }

    public void setFlushStatus(boolean flushStatus) {
        this.flushStatus = flushStatus;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }
}
