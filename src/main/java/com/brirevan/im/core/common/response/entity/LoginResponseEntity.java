package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 登录结果
 */
@CommandValue(4)
public class LoginResponseEntity extends ResponseEntity {
}
