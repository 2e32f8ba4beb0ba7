/*
 * Retrofit GET endpoints on the censor service: one yields the uuid with its word list, the other
 * only the uuid, each wrapped in HttpResponse.
 */
package com.brirevan.common.sensitivewords.net;

import com.brirevan.common.sensitivewords.bean.SensitiveWordsBean;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.GET;

import rx.Observable;

public interface SensitiveWordHttpService {

    @GET("censor-service/sensitiveWord/selectWordListWithUUID")
    Observable<HttpResponse<SensitiveWordsBean>> getSensitiveWord();

    @GET("censor-service/sensitiveWord/getUUID")
    Observable<HttpResponse<Object>> getSensitiveUuid();
}
