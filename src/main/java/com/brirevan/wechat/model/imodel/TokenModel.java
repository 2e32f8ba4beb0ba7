/*
 * Supplies token strings for accounts, either directly or as RxJava Singles that emit one value.
 */
package com.brirevan.wechat.model.imodel;

import rx.Single;

public interface TokenModel {
    String getTokenFor(Long accountId);
    Single<String> getTokenAsync(Long accountId);
    Single<String> fetchToken(String tokenKey, String timestamp);
    Single<String> fetchDefaultToken();
}
