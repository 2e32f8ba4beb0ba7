/*
 * Holds one int constant, 31, which is implicitly public static final.
 */
package com.brirevan.component.api.account.constant;

/**
 * sso_appid 定义
 */

public interface SSOAppIdValue {
    int SSO_APPID = 31;
}
