package com.brirevan.system.net.legalholiday;

import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 法定假日接口
 */
public interface LegalHolidayHttpService {

    /**
     * 获取所有法定假日（上课模式用）
     */
    @GET("/smartwatch/legalHoliday/list")
    Observable<HttpResponse<Object>> getClassModeLegalHoliday();
}
