package com.brirevan.h5.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * 请求商城首页地址的参数（没有字段，请求体为 {}）
 */
@JsonSerialize
public class H5ShopMallBean {
}
