/*
 * Receives the outcome of an authorization request: either the result bean or an error text.
 */
package com.brirevan.h5.service;

import com.brirevan.h5.bean.AliAuthBean;

public interface AliAuthResultListener {

    void onSuccess(AliAuthBean aliAuthBean);
    
    void onError(String error);
}
