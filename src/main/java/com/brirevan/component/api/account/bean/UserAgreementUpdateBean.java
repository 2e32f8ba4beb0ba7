package com.brirevan.component.api.account.bean;

/**
 * 有更新的用户协议
 */
public class UserAgreementUpdateBean {
}
