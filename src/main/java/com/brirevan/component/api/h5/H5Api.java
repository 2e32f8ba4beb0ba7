/*
 * Static facade over the H5 and app mall components. Each method looks up IH5Service or
 * IAppMallOutService through Router.getService on every call, forwards its arguments unchanged,
 * and catches only ComponentNotFoundException, which it logs as a warning; other exceptions reach
 * the caller. After a failed lookup, void methods do nothing and value methods return a fallback:
 * null for URLs, content, version, cache path and the circle fragment, false for customer service
 * support, an empty map for JS APIs and an Observable of an empty list for installed apps. Nothing
 * is cached between calls.
 */
package com.brirevan.component.api.h5;

import android.app.Activity;
import android.content.Context;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.h5.bean.H5MiniProgram;
import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.jsApi.JsApiConfig;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Desc: H5Api
 *
 */
public class H5Api {

    /**
     * Log tag for most wrappers; the circle, IM message, customer service, mini program and bind
     * wrappers call LogUtil.w without it.
     */
    private static final String TAG = "H5Api";

    /**
     * 获取带参数的H5 Url
     *
     * @param defaultUrl 要加参数的url
     * @return h5 url with param
     */
    public static String getH5UrlWithParam(Context context, String defaultUrl) {
        // Stays null unless the lookup succeeds; a null from the service is returned as is, so
        // callers cannot tell the two apart.
        String url = null;
        try {
            // Looked up again on every call, as in every method below, so a lookup failure is
            // logged on each call rather than once.
            IH5Service h5Service = Router.getService(IH5Service.class);
            url = h5Service.getH5UrlWithParam(context, defaultUrl);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5Url fail", e);
        }
        return url;
    }

    /**
     * 获取对应的h5Url
     *
     * @param context context
     * @param type    h5类型
     * @param defaultUrl     正式服默认url
     * @param greyDefaultUrl 灰度服默认url
     * @return url
     */
    public static String getH5Url(Context context, int type, String defaultUrl, String greyDefaultUrl) {
        String url = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Both default URLs are passed through untouched, so which one applies is decided
            // inside IH5Service, not here.
            url = h5Service.getH5Url(context, type, defaultUrl, greyDefaultUrl);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5Url fail", e);
        }
        return url;
    }
    
    /**
     * 获取带时间戳的h5Url
     *
     * @param context context
     * @param type    h5 类型
     * @param lang    语言
     * @return url
     */
    public static String getH5UrlWithTimeStamp(Context context, int type, String wid, String lang) {
        String url = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            url = h5Service.getH5Url(context, type, wid, lang);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5Url fail", e);
        }
        // Guards the concatenation below, which would otherwise produce the literal string
        // "null?timestamp=..." after a failed lookup or a null service result.
        if (url == null) {
            return null;
        }
        // The query is added with '?' unconditionally, so the service URL must not already carry a
        // query; for a service URL "page.html" and a getTime() of 1000 the result is
        // "page.html?timestamp=1000".
        url += "?timestamp=" + SystemDateUtil.getCurrentDate().getTime();
        return url;
    }

    /**
     * 获取对应的h5Url内容
     *
     * @param context context
     * @param type    h5类型
     * @return Content String
     */
    public static String getH5UrlContent(Context context, int type) {
        String content = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Returned as the service gives it for type; null means either a failed lookup or a
            // null service result, and the two cannot be told apart.
            content = h5Service.getH5Content(context, type);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5Url content fail", e);
        }
        return content;
    }

    /**
     * @param context context
     * @return version String
     */
    public static String getH5UrlVersion(Context context, int type) {
        String version = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Same fallback rule as getH5UrlContent: null after a failed lookup.
            version = h5Service.getH5Version(context, type);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5Url version fail", e);
        }
        return version;
    }

    /**
     * 从服务器获取所有的H5Url
     *
     * @param context context
     */
    public static void getAllH5UrlFromServer(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Returns nothing, so the caller gets no signal here of whether the fetch started or
            // the component was missing; only the log records a failed lookup.
            h5Service.getAllH5UrlFromServer(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getAllH5UrlFromServer fail", e);
        }
    }

    /**
     * 从服务器获取shopMall的h5地址
     */
    public static void getH5ShopMallUrlFromServer(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Same silent failure as getAllH5UrlFromServer: a missing component leaves no trace
            // beyond the warning log.
            h5Service.getH5ShopMallUrlFromServer(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5ShopMallUrlFromServer fail", e);
        }
    }

    /**
     * 增量获取
     *
     * @param context   context
     */
    public static void getIncrH5Url(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Like the other fetch methods, it returns nothing and a failed lookup is only logged.
            h5Service.getIncrH5Url(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getIncrH5Url fail", e);
        }
    }

    /**
     * 返回h5在缓存中存储的根路径
     * @return h5根路径
     */
    public static String getH5CachePath(Context context) {
        // Callers building file paths from this root must handle null, which a failed lookup
        // returns.
        String url = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            url = h5Service.getH5CachePath(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getH5CachePath fail", e);
        }
        return url;
    }

    /**
     * 配置js方法
     * @param jsApiConfig jsMap存储
     */
    public static Map<String, JsApi> configJsApi(JsApiConfig jsApiConfig) {
        Map<String, JsApi> map = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // When the service does return a map it is handed back as is; only the fallback below
            // is a fresh HashMap per call, which the caller may fill without affecting other
            // callers.
            map = h5Service.configJsApi(jsApiConfig);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "configJsApi fail", e);
        }
        // 没有返回时给出空map，避免调用方空指针
        return (map == null) ? new HashMap<String, JsApi>() : map;
    }

    /**
     * 打开第三方H5页面
     * @param context context
     * @param url h5 url
     */
    public static void startCommonH5Activity(Context context, String url) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // A missing component means no page opens and the caller is not told; check the log
            // when a launch seems to do nothing.
            h5Service.startCommonH5Activity(context, url);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startCommonH5Activity fail", e);
        }
    }

    /**
     * Same lookup and failure handling as startCommonH5Activity, routed to the service's debug
     * entry point with the url unchanged.
     */
    public static void startThirdH5DebugActivity(Context context, String url) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startThirdH5DebugActivity(context, url);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startThirdH5DebugActivity fail", e);
        }
    }

    /**
     * 打开授期
     * @param context context
     * @param url h5 url
     */
    public static void startShouqi(Context context, String url) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startShouQi(context, url);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startCommonH5Activity fail", e);
        }
    }

    /**
     * All arguments are forwarded unchanged. appId and appName are not validated here.
     */
    public static void startServiceNumber(Context context, String url, int appId, String appName) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startServiceNumber(context, url, appId, appName);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startCommonH5Activity fail", e);
        }
    }

    /**
     * Takes no url, only appId and type, both forwarded unchanged, so what opens is determined by
     * the service from those two ints.
     */
    public static void startServiceNumberComplain(Context context, int appId, int type) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startServiceNumberComplain(context, appId, type);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startCommonH5Activity fail", e);
        }
    }

    /**
     * 打开wid绑定的第三方H5页面
     * @param context
     * @param url
     * @param wid
     */
    public static void startCommonH5AssignWatchId(Context context, String url, String wid) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // wid is forwarded next to url unchanged; neither value is checked here.
            h5Service.startCommonH5AssignWatchId(context, url, wid);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startCommonH5AssignWatchId fail", e);
        }
    }

    /**
     * 用户体验
     */
    public static void startUserExperienceActivity(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // The user experience, level and square launchers take only a Context and share the
            // same silent failure on a missing component.
            h5Service.startUserExperienceActivity(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startUserExperienceActivity fail", e);
        }
    }

    /**
     * 我的等级
     */
    public static void startIntegralLevelActivity(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startIntegralLevelActivity(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startIntegralLevelActivity fail", e);
        }
    }

    /**
     * 积分广场
     */
    public static void startIntegralSquareActivity(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startIntegralSquareActivity(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startIntegralSquareActivity fail", e);
        }
    }

    /**
     * 跳转到系统通知详情页面
     */
    public static void startOfficialNoticeActivity(Context context, String title, String mobileId, String activityId, String url) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Argument order must match IH5Service.startOfficialNoticeActivity exactly: title,
            // mobileId, activityId and url are all Strings, so a swapped call site still compiles.
            h5Service.startOfficialNoticeActivity(context, title, mobileId, activityId, url);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startOfficialNoticeActivity fail", e);
        }
    }

    /**
     * 跳转到alipay
     */
    public static void startAlipay(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            h5Service.startAlipay(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startAlipay fail", e);
        }
    }

    /**
     * 打开应用商城页面
     */
    public static void startAppMall(Context context) {
        try {
            // App mall wrappers resolve IAppMallOutService, a lookup separate from the IH5Service
            // used above.
            IAppMallOutService appMallService = Router.getService(IAppMallOutService.class);
            appMallService.startAppMall(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startAppMall fail", e);
        }
    }

    public static void dealAppChange(Context context, String wid) {
        try {
            IAppMallOutService appMallService = Router.getService(IAppMallOutService.class);
            appMallService.dealAppChange(context, wid);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "dealAppChange fail", e);
        }
    }

    /**
     * Never returns null: a found service's non-null Observable is returned, and both a failed
     * lookup and a null Observable from the service fall through to the empty-list Observable
     * below.
     */
    public static Observable<List<AppDataBean>> getInstalledApp(Context context, String wid) {
        try {
            IAppMallOutService appMallService = Router.getService(IAppMallOutService.class);
            Observable<List<AppDataBean>> installedApp = appMallService.getInstalledApp(context, wid);
            if (installedApp != null) {
                return installedApp;
            }
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getInstalledApp fail", e);
        }
        // The cast makes Observable.just infer List<AppDataBean> instead of
        // ArrayList<AppDataBean>, which the return type would not accept; the Observable emits
        // that one empty list.
        return Observable.just((List<AppDataBean>) new ArrayList<AppDataBean>());
    }


    /**
     * 获取圈子
     *
     * @return CicleFragment
     */
    public static HomeBaseFragment h5CircleFragment() {
        HomeBaseFragment fragment = null;
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Null after a failed lookup, so callers must check before adding the fragment to a
            // view.
            fragment = h5Service.h5CircleFragment();
        } catch (ComponentNotFoundException e) {
            LogUtil.w("h5CicleFragment fail.");
        }
        return fragment;
    }

    /**
     * 清除圈子缓存
     *
     * @param fragment
     */
    public static void clearCircleFragment(HomeBaseFragment fragment) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // The fragment is passed back unchanged; after a failed lookup nothing is cleared.
            h5Service.clearH5CircleFragment(fragment);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("h5CicleFragment fail.");
        }
    }

    /**
     * 处理圈子信息
     *
     * @param context        context
     * @param imMessageData imMessageData
     */
    public static void handleH5ImMessage(Context context, ImMessageData imMessageData) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // imMessageData is not inspected here; it goes to the service unchanged, even when
            // null.
            h5Service.handleH5ImMessage(context, imMessageData);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("handleLocationImMessage fail", e);
        }
    }

    /**
     * 启动客服系统
     *
     * @param activity activity
     */
    public static void startCustomerService(Activity activity) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Takes an Activity rather than a Context, unlike the other launchers in this class.
            h5Service.startCustomerService(activity);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("startCustomerService fail", e);
        }
    }

    /**
     * 判断是否支持进入客服系统
     *
     * @param context context
     * @return true or false
     */
    public static boolean isSupportCustomerService(Context context) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // The service answer is returned from inside the try; false comes only from a failed
            // lookup, so a missing component reads as unsupported.
            return h5Service.isSupportCustomerService(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("startCustomerService fail", e);
        }
        return false;
    }

    /**
     * 启动小程序
     *
     * @param context       context
     * @param h5MiniProgram 小程序信息
     **/
    public static void startMiniProgram(Context context, H5MiniProgram h5MiniProgram) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // h5MiniProgram is forwarded unchanged; no field of it is read here.
            h5Service.startMiniProgram(context, h5MiniProgram);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("startMiniProgram fail", e);
        }
    }

    /**
     * 当没有查询到好友设置的绑定号码
     *
     * @param context
     */
    public static void startBindNotFind(Context context, String url) {
        try {
            IH5Service h5Service = Router.getService(IH5Service.class);
            // Calls the service method startBindNumNotFind; url is forwarded unchanged.
            h5Service.startBindNumNotFind(context, url);
        } catch (ComponentNotFoundException e) {
            LogUtil.w("startBindNotFind fail", e);
        }
    }
}
