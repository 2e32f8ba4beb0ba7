package com.brirevan.http.business;

import com.brirevan.http.bean.AccountInfo;

/**
 * HttpClient 取当前帐号身份的来源
 */
public interface AccountInfoListener {
    AccountInfo getAccountInfo();
}
