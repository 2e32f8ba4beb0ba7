package com.brirevan.im.core.common.request;

/**
 * 客户端发往服务端的TLV实体
 */
public abstract class BaseRequestEntity extends TLVObject {
}
