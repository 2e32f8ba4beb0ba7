package com.brirevan.h5.bean;

/**
 * 应用商城的一个角标图标
 */
public class MallExtraIconBean {
}
