package com.brirevan.component.api.account.bean;

public class UserAgreementUpdateBean {
}
