package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 会话加密设置结果
 */
@CommandValue(34)
public class EncryptSetResponseEntity extends ResponseEntity {
}
