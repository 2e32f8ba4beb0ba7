package com.brirevan.component.api.h5;

import android.app.Activity;
import android.content.Context;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.api.h5.bean.H5MiniProgram;
import com.brirevan.component.api.h5.jsApi.JsApiConfig;

import java.util.Map;

/**
 * Desc: H5 服务类
 *
 */
public interface IH5Service {

    /**
     * 获取带参数的H5 Url
     *
     * @param defaultUrl  要加参数的url
     * @return h5 url with param
     */
    String getH5UrlWithParam(Context context, String defaultUrl);

    /**
     * H5Api passes a null result straight through. getH5UrlWithTimeStamp appends "?timestamp=" to
     * whatever comes back, so urls from here must not already contain a query string.
     */
    String getH5Url(Context context, int type, String defaultUrl, String greyDefaultUrl);

    /**
     * @param type     h5 类型
     * @return Content String
     */
    String getH5Content(Context context, int type);

    /**
     * @return version String
     */
    String getH5Version(Context context, int type);

    /**
     * 从服务器获取所有的H5Url
     */
    void getAllH5UrlFromServer(Context context);

    /**
     * 从服务器获取shopMall的h5地址
     */
    void getH5ShopMallUrlFromServer(Context context);

    /**
     * 增量获取h5Url
     */
    void getIncrH5Url(Context context);

    /**
     * 返回h5在缓存中存储的根路径
     * @return h5根路径
     */
    String getH5CachePath(Context context);
    /**
     * 配置js方法
     * @param jsApiConfig jsMap存储
     */
    Map<String, JsApi> configJsApi(JsApiConfig jsApiConfig);
    /**
     * 打开第三方H5页面
     * @param context context
     * @param url h5 url
     */
    void startCommonH5Activity(Context context, String url);

    /**
     * Same signature as startCommonH5Activity. H5Api only logs and skips the call when no
     * implementation is registered, so callers get no signal that nothing opened.
     */
    void startThirdH5DebugActivity(Context context, String url);

    /**
     * 打开授期页面
     * @param context context
     * @param url h5 url
     */
    void startShouQi(Context context, String url);

    /**
     * 打开第三方H5页面-绑定wid
     * @param context
     * @param url
     * @param wid
     */
    void startCommonH5AssignWatchId(Context context, String url, String wid);
    
    /**
     * 用户体验页面
     * @param context context
     */
    void startUserExperienceActivity(Context context);
    
    /**
     * 我的等级页面
     * @param context context
     */
    void startIntegralLevelActivity(Context context);

    /**
     * 积分广场页面
     * @param context context
     */
    void startIntegralSquareActivity(Context context);

    /**
     * 跳转到系统通知详情页面
     */
    void startOfficialNoticeActivity(Context context, String title, String mobileId, String activityId, String url);

    /**
     * 跳转到alipay
     */
    void startAlipay(Context context);

    /**
     * 启动官方服务号
     */
    void startServiceNumber(Context context, String url, int appId, String appName);

    /**
     * H5Api forwards appId and type unchanged, so any range checks on them must happen in the
     * implementation.
     */
    void startServiceNumberComplain(Context context, int appId, int type);
    
    /**
     * 获取圈子
     * @return CicleFragment
     */
    HomeBaseFragment h5CircleFragment();

    /**
     * 清除圈子缓存
     * @param fragment  fragment
     */
    void clearH5CircleFragment(HomeBaseFragment fragment);

    /**
     * 处理圈子信息
     * @param context       context
     * @param imMessageData imMessageData
     */
    void handleH5ImMessage(Context context, ImMessageData imMessageData);

    /**
     * 启动客服系统
     * @param activity activity
     */
    void startCustomerService(Activity activity);

    /**
     * 判断是否支持客服
     *
     * @param context context
     * @return true or false
     */
    boolean isSupportCustomerService(Context context);

    /**
     * 打开小程序
     * @param context
     * @param h5MiniProgram
     */
    void startMiniProgram(Context context, H5MiniProgram h5MiniProgram);

    /**
     * 当没有查询到好友设置的绑定号码
     * @param context
     */
    void startBindNumNotFind(Context context, String url);
}
