/*
 * Receives an H5 HTTP call's outcome: either the response object or an error text.
 */
package com.brirevan.h5.service;

import com.brirevan.h5.bean.H5HttpResponse;

public interface H5HttpResultListener {

    void onSuccess(final H5HttpResponse httpResponse);
    
    void onError(String error);
}
