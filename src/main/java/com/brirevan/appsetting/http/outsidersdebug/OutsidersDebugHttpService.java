/*
 * Retrofit declaration of one GET call that puts the bind number into the URL path and returns a
 * boolean wrapped in HttpResponse.
 */
package com.brirevan.appsetting.http.outsidersdebug;

import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OutsidersDebugHttpService {

    @GET("/devplatform/developKey/inAdbList/{bindnumber}")
    Observable<HttpResponse<Boolean>> outsidersDebug(@Path("bindnumber") String bindNumber);
}
