/*
 * Builds and opens H5 pages: it resolves page URLs, appends query parameters that describe the
 * user and the app, and starts the activities and fragments that show them. A URL for a type is
 * looked up first in H5UrlManager. If none is stored, a grey or release default is used. The
 * result then goes through getUrlWithParam and, when H5Config reports the server domain is not in
 * use, through getHandleH5Url. The complaint page follows the same path with its own defaults and
 * parameters. Most launchers build an explicit Intent, put the URL under "H5_COMMON_URL" and add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.brirevan.component.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.h5.constant.H5GrayUrls;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;
import com.brirevan.component.api.h5.H5Config;
import com.brirevan.component.api.h5.IH5Service;
import com.brirevan.component.api.h5.bean.H5MiniProgram;
import com.brirevan.component.api.h5.jsApi.JsApiConfig;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.h5.event.H5ImEventPoster;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.jsapi.JsApiFactory;
import com.brirevan.h5.service.manager.H5UrlManager;
import com.brirevan.h5.view.AliPayActivity;
import com.brirevan.h5.view.BindNumNotFindActivity;
import com.brirevan.h5.view.CirclePageFragment;
import com.brirevan.h5.view.CommonH5Activity;
import com.brirevan.h5.view.IntegralLevelActivity;
import com.brirevan.h5.view.IntegralSquareActivity;
import com.brirevan.h5.view.OfficialNoticeActivity;
import com.brirevan.h5.view.ServiceNumberComplainActivity;
import com.brirevan.h5.view.ServiceNumberThirdActivity;
import com.brirevan.h5.view.ShouQiActivity;
import com.brirevan.h5.view.ThirdH5DebugActivity;
import com.brirevan.h5.view.UserExperienceNewActivity;
import com.brirevan.http.HttpConfig;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.Map;

public class H5ServiceImpl implements IH5Service {

    /**
     * Single log tag shared by every LogUtil call in this class.
     */
    private static final String TAG = "H5ServiceImpl";

    @Override
    public String getH5UrlWithParam(Context context, String defaultUrl) {
        // 获取h5的url
        String h5url = getUrlWithParam(context, defaultUrl);
        LogUtil.d(TAG, "h5url:" + h5url);
        // When isServerDomain is false, the log calls it a manually entered domain; getHandleH5Url
        // then swaps everything up to the first "com" for the configured H5 domain.
        if (H5Config.isServerDomain()) {
            return h5url;
        } else {
            LogUtil.d(TAG, "使用手动输入域名");
            return getHandleH5Url(context, h5url);
        }
    }

    @Override
    public String getH5Url(Context context, int type, String defaultUrl, String greyDefaultUrl) {
        H5UrlManager manager = new H5UrlManager(context);
        String h5Url = manager.getUrlByType(type);
        LogUtil.d(TAG, "getH5Url getUrlByType：" + h5Url);

        // type 为 999 时不使用默认地址
        if (TextUtils.isEmpty(h5Url) && !(type == H5GrayUrls.H5UrlsType.SHOP_MALL)) {
            // Grey or release is chosen from the logged-in account's authId; with no account the
            // release default is used.
            if (isGreyEnvironment(context)) {
                // 没有获取到H5的数据时 灰度服使用这个url地址
                h5Url = getUrlWithParam(context, greyDefaultUrl);
            } else {
                // 没有获取到H5的数据时 正式服使用这个url地址
                h5Url = getUrlWithParam(context, defaultUrl);
            }
        } else {
            h5Url = getUrlWithParam(context, h5Url);
        }

        LogUtil.d(TAG, "getH5Url final h5url:" + h5Url);

        if (H5Config.isServerDomain()) {
            return h5Url;
        } else {
            LogUtil.d(TAG, "使用手动输入域名");
            return getHandleH5Url(context, h5Url);
        }
    }

    /**
     * Appends language, areaCode, version and appBrand in that fixed order, then mobileId when an
     * account exists; values are joined as they are returned by the helpers.
     */
    private String getUrlWithParam(Context context, String defaultUrl) {
        // 判断defaultUrl是否为空,若为空则不拼接其他参数,直接返回空字符串
        if (TextUtils.isEmpty(defaultUrl)) {
            LogUtil.d(TAG, "getH5UrlWithParm defaultUrl is null.");
            return "";
        }
        // 网址中已有"?"时用"&"连接,否则用"?"
        int positionMark = defaultUrl.lastIndexOf('?');
        String connector;
        // The test is > 0, not >= 0, so a '?' at index 0 still gets '?'. Example: "page?x=1"
        // becomes "page?x=1&language=L&areaCode=A&version=V&appBrand=B", while "page" becomes
        // "page?language=L&areaCode=A&version=V&appBrand=B".
        if (positionMark > 0) {
            connector = "&";
        } else {
            connector = "?";
        }

        String language = SystemLanguageUtil.getFinalLanguage(context);
        String areaCode = AreaCodeUtil.getUserAreaCode(context);
        String version = VersionUtil.getFormatVersionName();
        String appBrand = AppFunSupportUtil.getApkType();
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        String appendParam = "language=" + language + "&areaCode=" + areaCode + "&version=" + version + "&appBrand=" + appBrand;
        StringBuilder url = new StringBuilder().append(defaultUrl).append(connector)
                .append(appendParam);
        // With no logged-in account the mobileId parameter is left out entirely rather than sent
        // empty.
        if (mobileAccount != null) {
            url.append("&mobileId=").append(mobileAccount.getMobileId());
        }
        return url.toString();
    }

    @Override
    public String getH5Content(Context context, int type) {
        H5UrlManager manager = new H5UrlManager(context);
        // Content for a type is read from a new H5UrlManager and returned unchanged after logging.
        String h5Content = manager.getContentByType(type);
        LogUtil.d(TAG, "h5Content:" + h5Content);
        return h5Content;
    }

    @Override
    public String getH5Version(Context context, int type) {
        H5UrlManager manager = new H5UrlManager(context);
        // The version for a type is read the same way as the content and returned unchanged.
        String h5Version = manager.getVersionByType(type);
        LogUtil.d(TAG, "h5Version:" + h5Version);
        return h5Version;
    }

    @Override
    public void getAllH5UrlFromServer(Context context) {
        H5UrlManager manager = new H5UrlManager(context);
        // Only clears the H5 cache through a fresh H5UrlManager; nothing is returned to the
        // caller.
        manager.clearH5Cache();
    }

    @Override
    public void getIncrH5Url(Context context) {
        H5UrlManager manager = new H5UrlManager(context);
        // Requests the incremental update keyed by the URL version that H5Config holds at call
        // time.
        manager.getIncrH5Url(H5Config.getUrlVersion());
    }

    @Override
    public void getH5ShopMallUrlFromServer(Context context) {
        H5UrlManager manager = new H5UrlManager(context);
        manager.getH5ShopMallUrlFromServer(null);
    }

    @Override
    public String getH5CachePath(Context context) {
        // Returns whatever cache path H5Config gives for this context.
        return H5Config.getH5CachePath(context);
    }

    @Override
    public Map<String, JsApi> configJsApi(JsApiConfig config) {
        // Builds the name-to-JsApi map from config through JsApiFactory and returns it directly.
        return JsApiFactory.createJsApiMap(config);
    }

    @Override
    public void startCommonH5Activity(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("H5_COMMON_URL", url);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, which this method may receive.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startCommonH5AssignWatchId(Context context, String url, String watchId) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("H5_COMMON_URL", url);
        // Same launch as startCommonH5Activity, plus the watch id under "H5_ASSIGN_WATCHID".
        intent.putExtra("H5_ASSIGN_WATCHID", watchId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startThirdH5DebugActivity(Context context, String url) {
        Intent intent = new Intent(context, ThirdH5DebugActivity.class);
        intent.putExtra("H5_COMMON_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startIntegralLevelActivity(Context context) {
        Intent intent = new Intent(context, IntegralLevelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startIntegralSquareActivity(Context context) {
        Intent intent = new Intent(context, IntegralSquareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startAlipay(Context context) {
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startOfficialNoticeActivity(Context context, String scheme, String mobileId,
            String activityId, String url) {
        Intent intent = new Intent(context, OfficialNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The scheme argument is passed under the "title" key, while mobileId, activityId and url
        // go under their own names.
        intent.putExtra("title", scheme);
        intent.putExtra("mobileId", mobileId);
        intent.putExtra("activityId", activityId);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void startUserExperienceActivity(Context context) {
        // Started with no extras and no flags, so the activity opens in the calling context's
        // task.
        context.startActivity(new Intent(context, UserExperienceNewActivity.class));
    }

    private boolean isGreyEnvironment(Context context) {
        // Starts as false, so without a logged-in account the release defaults are chosen.
        boolean isGreyEnvironment = false;
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        if (mobileAccount != null) {
            Integer authId = mobileAccount.getAuthId();
            isGreyEnvironment = HttpConfig.getInstance(context).isGreyEnvironment(authId);
        }

        return isGreyEnvironment;
    }


    /**
     * Moves an H5 URL onto the domain from the current app config. Example: a URL ending in
     * "com/watch/grey/page?x=1" keeps "/watch/grey/page?x=1", drops "grey/" to give
     * "/watch/page?x=1", then has the configured H5 domain put in front. Returns "" for empty
     * input, when no IAppConfigService is registered with the Router, or when the config or its
     * DomainInfo is null.
     */
    private static String getHandleH5Url(Context context, String h5Url) {
        if (TextUtils.isEmpty(h5Url)) {
            LogUtil.d(TAG, "getHandleH5Url h5Url is empty.");
            return "";
        }
        // indexOf finds the first "com" anywhere in the URL, and +3 skips its three letters, so
        // the tail keeps the leading slash.
        String handleH5Url = h5Url.substring(h5Url.indexOf("com") + 3);
        // contains looks for "grey", but only "grey/" is removed, and replace drops every
        // occurrence.
        if (handleH5Url.contains("grey")) {
            handleH5Url = handleH5Url.replace("grey/", "");
            LogUtil.d(TAG, "去除 grey 后 的 url 是 : " + handleH5Url);
        }

        AppConfigInfo appConfigInfo = null;
        try {
            appConfigInfo = Router.getService(IAppConfigService.class).getCurrentConfig(context);
        } catch (ComponentNotFoundException e) {
            // A missing config component is logged and then treated like a null config.
            LogUtil.w(TAG, "getAppConfigInfo fail", e);
        }
        if (appConfigInfo == null) {
            LogUtil.d(TAG, "appConfigInfo == null");
            return "";
        }
        DomainInfo domainInfo = appConfigInfo.getDomainInfo();
        if (domainInfo == null) {
            LogUtil.d(TAG, "domainInfo == null");
            return "";
        }
        String realH5Url = domainInfo.getAppDomain().getH5Domain() + handleH5Url;
        return realH5Url;
    }


    @Override
    public HomeBaseFragment h5CircleFragment() {
        return CirclePageFragment.newInstance();
    }

    @Override
    public void clearH5CircleFragment(HomeBaseFragment homeBaseFragment) {
        // homeBaseFragment must be a CirclePageFragment, such as one from h5CircleFragment, or the
        // cast throws ClassCastException; onPause and then onDestroy are called directly in that
        // order.
        CirclePageFragment circlePageFragment = ((CirclePageFragment) homeBaseFragment);
        circlePageFragment.onPause();
        circlePageFragment.onDestroy();
    }

    @Override
    public void handleH5ImMessage(Context context, ImMessageData imMessageData) {
        // Forwards only the message text, under the "push_data" key; imMessageData must be
        // non-null, and context is not used.
        H5ImEventPoster.postImMessageEvent("push_data", imMessageData.getMessage());
    }

    @Override
    public void startMiniProgram(Context context, H5MiniProgram miniProgram) {
        // A null mini program is logged and returns before any WeChat call is made.
        if(miniProgram == null){
            LogUtil.e(TAG, "startMiniProgram --> operationData is null");
            return;
        }
        // The launch is attempted before availability is checked; the check below only decides
        // whether a toast or a log line follows.
        com.brirevan.h5.view.WXMiniProgramUtil.startMiniProgram(context, miniProgram);
        // The IWXAPI created for the mini program's app id is used here only to feed
        // isWeChatAvailable.
        IWXAPI api = WXAPIFactory.createWXAPI(context, miniProgram.getAppId());
        boolean isCanUse = com.brirevan.h5.view.PaymentPresenter.isWeChatAvailable(context, api);
        LogUtil.d(TAG, "startMiniProgram --> api:" + api);
        if (!isCanUse) {
            // The toast text comes from the application context's resources rather than from the
            // context that was passed in.
            ToastUtil.toastNormal(
                    Router.getApplicationContext().getResources().getString(R.string.wechat_is_not_installed),
                    Toast.LENGTH_SHORT
            );
            LogUtil.d(TAG, "startMiniProgram --> WeChat App is not Installed");
        } else {
            LogUtil.d(TAG, "startMiniProgram --> WeChat App is Installed");
        }
    }

    @Override
    public void startShouQi(Context context, String url) {
        Intent intent = new Intent(context, ShouQiActivity.class);
        intent.putExtra("H5_COMMON_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startServiceNumber(Context context, String url, int appId, String appName) {
        // appId is put as an int extra and appName as a String, with the URL under the shared
        // "H5_COMMON_URL" key.
        Intent intent = new Intent(context, ServiceNumberThirdActivity.class);
        intent.putExtra("H5_COMMON_URL", url);
        intent.putExtra("appId", appId);
        intent.putExtra("appName", appName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isSupportCustomerService(Context context) {
        return false;
    }

    @Override
    public void startCustomerService(Activity activity) {

    }

    private void startCustomerServiceMiniProgram(H5MiniProgram miniProgram, Activity activity) {

    }

    @Override
    public void startServiceNumberComplain(Context context, int appId, int type) {
        // The URL is resolved before the intent is built, and it may be "" when the manual-domain
        // rewrite finds no config.
        String url = getServiceNumberComplainUrl(context, appId, type);
        Intent intent = new Intent(context, ServiceNumberComplainActivity.class);
        intent.putExtra("H5_COMMON_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Follows getH5Url for the fixed SERVICE_NUMBER_COMPLAIN type, but uses built-in grey and
     * release defaults and complaint parameters instead of getUrlWithParam.
     */
    private String getServiceNumberComplainUrl(Context context, int appId, int type) {
        H5UrlManager manager = new H5UrlManager(context);
        String h5Url = manager.getUrlByType(H5GrayUrls.H5UrlsType.SERVICE_NUMBER_COMPLAIN);
        LogUtil.d(TAG, "getH5Url getUrlByType：" + h5Url);
        if (TextUtils.isEmpty(h5Url)) {
            if (isGreyEnvironment(context)) {
                // 没有获取到H5的数据时 灰度服使用这个url地址
                final String defaultUrl = "https://static.service.example/watch/grey/app-complaint/index.html";
                h5Url = getServiceNumberComplainUrlWithParam(context, defaultUrl, appId, type);
            } else {
                // 没有获取到H5的数据时 正式服使用这个url地址
                final String defaultUrl = "https://static.service.example/watch/app-complaint/index.html";
                h5Url = getServiceNumberComplainUrlWithParam(context, defaultUrl, appId, type);
            }
        } else {
            h5Url = getServiceNumberComplainUrlWithParam(context, h5Url, appId, type);
        }
        LogUtil.d(TAG, "getServiceNumberComplainUrl final url:" + h5Url);
        if (H5Config.isServerDomain()) {
            return h5Url;
        } else {
            LogUtil.d(TAG, "使用手动输入域名");
            return getHandleH5Url(context, h5Url);
        }
    }

    /**
     * Appends appId, an optional mobileId and type, in that order. Example: appId 7, type 2, no
     * account and "page" give "page?appId=7&type=2"; an account with id M and "page?x=1" give
     * "page?x=1&appId=7&mobileId=M&type=2".
     */
    private String getServiceNumberComplainUrlWithParam(Context context, String h5Url, int appId, int type) {
        // 判断h5Url是否为空,若为空则不拼接其他参数,直接返回空字符串
        if (TextUtils.isEmpty(h5Url)) {
            LogUtil.d(TAG, "getServiceNumberComplainUrl defaultUrl is null.");
            return "";
        }
        // 网址中已有"?"时用"&"连接,否则用"?"
        int positionMark = h5Url.lastIndexOf('?');
        String connector;
        // Same '?' rule as getUrlWithParam: only a '?' after index 0 switches the connector to
        // '&'.
        if (positionMark > 0) {
            connector = "&";
        } else {
            connector = "?";
        }
        String appIdStr = "appId=" + appId;
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        String mobileId = "";
        // mobileId carries its own leading '&', so with no account it adds nothing and type
        // follows appId directly.
        if (mobileAccount != null) {
            mobileId = "&mobileId=" + mobileAccount.getMobileId();
        }
        String typeNumber = "&type=" + type;

        return h5Url + connector + appIdStr + mobileId + typeNumber;
    }

    @Override
    public void startBindNumNotFind(Context context, String url) {
        Intent intent = new Intent(context, BindNumNotFindActivity.class);
        // The URL is passed through as given, with no parameters added, under the shared key.
        intent.putExtra("H5_COMMON_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
