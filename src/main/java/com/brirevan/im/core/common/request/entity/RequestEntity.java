package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.request.BaseRequestEntity;

/**
 * 业务请求实体的基类
 */
public abstract class RequestEntity extends BaseRequestEntity {
}
