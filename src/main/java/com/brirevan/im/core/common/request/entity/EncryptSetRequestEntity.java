package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 设置会话加密：encryptKey 为用服务端公钥加密的会话密钥
 */
@CommandValue(33)
public class EncryptSetRequestEntity extends RequestEntity {
    @TagValue(10)
    private int encryptType;

    @TagValue(11)
    private byte[] encryptKey;

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }
}
