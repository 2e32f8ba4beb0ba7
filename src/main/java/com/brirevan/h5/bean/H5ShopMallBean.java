package com.brirevan.h5.bean;

/**
 * 请求商城首页地址的参数
 */
public class H5ShopMallBean {
}
