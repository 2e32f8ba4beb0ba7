package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 请求服务端RSA公钥
 */
@CommandValue(22)
public class PublicKeyRequestEntity extends RequestEntity {
}
