package com.brirevan.im.core.common.response;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * 一帧响应：解析后的实体与其原始TLV字节
 */
public class PushResponse {

    private final ResponseEntity responseEntity;
    private final byte[] tlvData;

    public PushResponse(ResponseEntity responseEntity, byte[] tlvData) {
        this.responseEntity = responseEntity;
        this.tlvData = tlvData;
    }

    public ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public byte[] getTlvData() {
        return tlvData;
    }

    public int getCommand() {
        return responseEntity.getCommand();
    }

    public int getRID() {
        return responseEntity.getRID();
    }

    /**
     * 状态码 200 为成功
     */
    public boolean isSuccess() {
        return responseEntity.getCode() == 200;
    }

    @Override
    public String toString() {
        return "PushResponse{" + responseEntity + '}';
    }
}
