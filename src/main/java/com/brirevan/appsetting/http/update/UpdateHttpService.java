/*
 * Retrofit declarations of two POST calls that send the same Update body: one for the latest
 * version, and one for release notes returned as an untyped Object.
 */
package com.brirevan.appsetting.http.update;

import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.Update;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UpdateHttpService {

    /** 获取app更新信息 */
    @POST("/version/latest")
    Observable<HttpResponse<AppVersion>> updateAppVersion(@Body Update update);

    /** 获取app版本记录 */
    @POST("/version/releaseNote")
    Observable<HttpResponse<Object>> getAppReleaseNote(@Body Update update);
}
