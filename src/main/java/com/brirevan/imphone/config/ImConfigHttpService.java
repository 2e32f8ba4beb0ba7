package com.brirevan.imphone.config;

import com.brirevan.http.bean.HttpResponse;
import com.brirevan.imphone.bean.ImHeartConf;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * IM心跳探测配置接口
 */
public interface ImConfigHttpService {

    /**
     * 按手机账号取心跳探测配置
     */
    @GET("/smartwatch/im/heartConf")
    Observable<HttpResponse<List<ImHeartConf>>> getImConfByMobileId(@Query("mobileId") String mobileId);
}
