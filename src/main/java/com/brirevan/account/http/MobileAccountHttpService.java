/*
 * Declares the Retrofit endpoints for the teacher main account: creating, updating and fetching
 * it, loading init data, reporting online state, fetching and agreeing to user agreements, and
 * reading or updating membership in the user experience plan. Most responses are wrapped in
 * HttpResponse with a typed payload. updateMobileAccount and agreeAndReportServer use the raw
 * HttpResponse type, so their payload is untyped. The relative paths resolve against the base URL
 * of the Retrofit instance that creates the service, which lets the proxy send the agreement calls
 * to a different host.
 */
package com.brirevan.account.http;

import com.brirevan.account.model.entities.net.NetOnline;
import com.brirevan.account.model.entities.net.UserExperienceBean;
import com.brirevan.component.api.account.bean.AgreeAndReportParams;
import com.brirevan.component.api.account.bean.CreateAccountParam;
import com.brirevan.component.api.account.bean.InitData;
import com.brirevan.component.api.account.bean.NetMobileAccount;
import com.brirevan.component.api.account.bean.NetUserExperiencePlanBean;
import com.brirevan.component.api.account.bean.TeacherIdReqBean;
import com.brirevan.component.api.account.bean.UserAgreementParams;
import com.brirevan.component.api.account.bean.UserAgreementUpdateBean;
import com.brirevan.http.bean.HttpResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 新增、修改主账号
 */
public interface MobileAccountHttpService {

    /**
     * 新增主账号
     */
    @POST("/smartwatch/teacherAccount")
    Observable<HttpResponse<NetMobileAccount>> createAccount(@Body CreateAccountParam createAccountParam);

    /**
     * 修改主账号
     */
    @PUT("/smartwatch/teacherAccount")
    Observable<HttpResponse> updateMobileAccount(@Body NetMobileAccount netMobileAccount);

    /**
     * 请求初始化数据
     */
    @POST("/smartwatch/teacherAccount/init")
    Observable<HttpResponse<InitData>> getInitData();

    /**
     * 根据老师id获取老师账号信息
     */
    @POST("/smartwatch/teacherAccount/getById")
    Observable<HttpResponse<NetMobileAccount>> getMobileAccountById(@Body TeacherIdReqBean param);

    /**
     * 上报在线状态
     */
    @POST("/onlinemanage/teacherAccount")
    Observable<HttpResponse<Object>> online(@Body NetOnline param);

    /**
     * 获取用户协议及服务协议
     */
    @POST("/watch-func/userAgreement/getAgreement")
    Observable<HttpResponse<List<UserAgreementUpdateBean>>> getUserAgreementUpdateData(@Body UserAgreementParams param);

    /**
     * Reports that the user agreed to the user agreement. It returns the raw HttpResponse, which
     * the proxy passes on without unwrapping, so callers inspect the result themselves.
     */
    @POST("/watch-func/userAgreement/agree")
    Observable<HttpResponse> agreeAndReportServer(@Body AgreeAndReportParams params);

    /**
     * 更新是否加入用户体验计划
     */
    @PUT("/userExperiencePlan/update")
    Observable<HttpResponse<Object>> updateJoinUserExperiencePlan(@Body UserExperienceBean bean);

    /**
     * 获取是否加入用户体验计划
     */
    @GET("/userExperiencePlan/get/{accountId}")
    Observable<HttpResponse<NetUserExperiencePlanBean>> isJoinUserExperiencePlan(@Path("accountId") String accountId);
}
