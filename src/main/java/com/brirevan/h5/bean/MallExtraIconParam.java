package com.brirevan.h5.bean;

/**
 * 请求应用商城角标图标（getMarkedIcons）的参数
 */
public class MallExtraIconParam {
}
