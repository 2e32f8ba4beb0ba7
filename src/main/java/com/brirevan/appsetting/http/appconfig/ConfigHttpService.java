package com.brirevan.appsetting.http.appconfig;

import com.brirevan.appsetting.model.entities.net.appconfig.ServerDomain;
import com.brirevan.http.bean.HttpResponse;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 服务器环境（域名配置）列表
 */
public interface ConfigHttpService {

    @GET("/smartwatch/domain/list")
    Observable<HttpResponse<List<ServerDomain>>> getDomainList();
}
