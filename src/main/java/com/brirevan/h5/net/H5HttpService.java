package com.brirevan.h5.net;

import com.brirevan.component.api.h5.bean.DbH5Site;
import com.brirevan.h5.bean.H5ShopMallBean;
import com.brirevan.http.bean.HttpResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * H5 页面地址目录的服务器接口
 */
public interface H5HttpService {

    /**
     * 全部页面地址
     */
    @GET("/h5/site/list")
    Observable<HttpResponse<List<DbH5Site>>> getH5GrayUrl();

    /**
     * 某版本之后变化了的页面地址
     */
    @GET("/h5/site/incr/{version}")
    Observable<HttpResponse<List<DbH5Site>>> getIncrH5Url(@Path("version") String version);

    /**
     * 商城首页地址
     */
    @POST("/h5/site/shopmall")
    Observable<HttpResponse<DbH5Site>> getShopMallH5Url(@Body H5ShopMallBean bean);
}
