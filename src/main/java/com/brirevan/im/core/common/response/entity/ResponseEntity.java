package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.TLVObject;

/**
 * 服务端响应；命令 1000 为只带状态码的通用应答
 */
@CommandValue(1000)
public class ResponseEntity extends TLVObject {

    /**
     * 200 表示成功
     */
    @TagValue(2)
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
