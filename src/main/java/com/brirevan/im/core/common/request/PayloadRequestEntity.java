/*
 * Request entity that carries one opaque byte array, marked with command value 32 and with tag 10
 * on its payload field, adding nothing else to BaseRequestEntity.
 */
package com.brirevan.im.core.common.request;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

@CommandValue(32)
public class PayloadRequestEntity extends BaseRequestEntity {
    @TagValue(10)
    private byte[] payload;

    public PayloadRequestEntity() {
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
