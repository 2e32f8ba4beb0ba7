package com.brirevan.component.api.account.bean;

/**
 * 是否加入用户体验计划的查询结果
 */
public class NetUserExperiencePlanBean {
}
