/*
 * Adapts MobileAccountHttpService for callers. It builds request bodies from plain arguments or
 * domain objects, creates the Retrofit service from the inherited httpClient on each call, and for
 * most endpoints maps the HttpResponse envelope to its payload through HttpRxJavaCallback. Both
 * agreement methods build the service against the gateway address from DomainManager instead of
 * the default base URL. updateMobileAccount2 and agreeAndReportServer return the envelope itself
 * and leave result checking to the caller.
 */
package com.brirevan.account.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.account.convert.mobile.MobileAccountConverter;
import com.brirevan.account.model.entities.net.NetOnline;
import com.brirevan.account.model.entities.net.UserExperienceBean;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.component.api.account.bean.AgreeAndReportParams;
import com.brirevan.component.api.account.bean.CreateAccountParam;
import com.brirevan.component.api.account.bean.InitData;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.bean.NetMobileAccount;
import com.brirevan.component.api.account.bean.NetUserExperiencePlanBean;
import com.brirevan.component.api.account.bean.TeacherIdReqBean;
import com.brirevan.component.api.account.bean.UserAgreementParams;
import com.brirevan.component.api.account.bean.UserAgreementUpdateBean;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

/**
 * 新增、修改主账号
 */
public class MobileAccountHttpServiceProxy extends HttpServiceProxy {

    public MobileAccountHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * Wraps the two arguments in a CreateAccountParam. Neither is checked here, so empty or null
     * values reach the server as given.
     */
    public Observable<NetMobileAccount> createAccount2(String number, String countryCode) {
        CreateAccountParam param = new CreateAccountParam();
        param.setNumber(number);
        param.setCountryCode(countryCode);
        return httpClient.createService(MobileAccountHttpService.class)
                .createAccount(param)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 根据老师id获取老师账号信息
     */
    public Observable<NetMobileAccount> getMobileAccountById2(String teacherId) {
        // The id travels in a TeacherIdReqBean request body rather than in the URL.
        TeacherIdReqBean bean = new TeacherIdReqBean(teacherId);
        return httpClient.createService(MobileAccountHttpService.class)
                .getMobileAccountById(bean)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 更新老师账号信息
     */
    public Observable<HttpResponse> updateMobileAccount2(MobileAccount mobileAccount) {
        // Converts the domain MobileAccount to the wire form NetMobileAccount before the PUT. The
        // result is not passed through HttpRxJavaCallback, so the subscriber receives the full
        // HttpResponse.
        NetMobileAccount netMobileAccount = MobileAccountConverter.toNetMobileAccount(mobileAccount);
        return httpClient.createService(MobileAccountHttpService.class)
                .updateMobileAccount(netMobileAccount);
    }

    /**
     * 获取初始化数据
     */
    public Observable<InitData> getInitData() {
        return httpClient.createService(MobileAccountHttpService.class)
                .getInitData()
                .map(new HttpRxJavaCallback<InitData>());
    }

    /**
     * 上报在线状态
     */
    public Observable<Object> online(NetOnline netOnline) {
        return httpClient.createService(MobileAccountHttpService.class)
                .online(netOnline)
                .map(new HttpRxJavaCallback<Object>());
    }

    /**
     * 获取用户协议及服务协议
     */
    public Observable<List<UserAgreementUpdateBean>> getUserAgreementUpdateData(
            UserAgreementParams userAgreementParams) {
        // Uses createServiceWithBaseUrl so that this path resolves against
        // DomainManager.getGatewayAddr() and not the client's default host.
        return httpClient.createServiceWithBaseUrl(DomainManager.getGatewayAddr(), MobileAccountHttpService.class)
                .getUserAgreementUpdateData(userAgreementParams)
                .map(new HttpRxJavaCallback<List<UserAgreementUpdateBean>>());
    }

    /**
     * Goes to the gateway host, like getUserAgreementUpdateData, and is returned unmapped.
     */
    public Observable<HttpResponse> agreeAndReportServer(AgreeAndReportParams params) {
        return httpClient.createServiceWithBaseUrl(DomainManager.getGatewayAddr(), MobileAccountHttpService.class)
                .agreeAndReportServer(params);
    }

    /**
     * 更新是否加入用户体验计划
     */
    public Observable<Object> updateJoinUserExperiencePlan2(@NonNull UserExperienceBean bean) {
        // The payload is typed as Object, so the mapped value carries no typed data, and
        // completion or error is the usable signal.
        return httpClient.createService(MobileAccountHttpService.class)
                .updateJoinUserExperiencePlan(bean)
                .map(new HttpRxJavaCallback<Object>());
    }

    /**
     * 获取是否加入用户体验计划
     */
    public Observable<NetUserExperiencePlanBean> isJoinUserExperiencePlan(String accountId) {
        // accountId is placed in the URL path, so Retrofit URL-encodes it there.
        return httpClient.createService(MobileAccountHttpService.class)
                .isJoinUserExperiencePlan(accountId)
                .map(new HttpRxJavaCallback<NetUserExperiencePlanBean>());
    }
}
