package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 客户端本地生成的错误响应：code 1 超时，2 取消，7 其他
 */
@CommandValue(1001)
public class ErrorResponseEntity extends ResponseEntity {
}
