package com.brirevan.h5.bean;

/**
 * 支付宝授权成功时交给 AliAuthResultListener 的结果
 */
public class AliAuthBean {
}
