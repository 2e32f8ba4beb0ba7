/*
 * Exposes JavaScript-callable methods that let a web page work with an external app identified by
 * a package name. The page can query its installed, archived and downloading state, launch it from
 * a start URL, install a previously downloaded APK, and request a file load that is forwarded over
 * EventBus. Each method builds a JsResponse and sends its JSON to the page through the
 * CompletionHandler. Invalid arguments get early error responses.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.h5.R;
import com.brirevan.h5.bigdata.AlipayBehavior;
import com.brirevan.h5.bean.CheckResultBean;
import com.brirevan.h5.bean.LoadData;
import com.brirevan.h5.bean.StartAlipayBean;
import com.brirevan.h5.event.JsEvent;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.h5.service.AlipayApkService;
import com.brirevan.h5.util.AlipayUtil;
import com.brirevan.h5.download.ApkDownloader;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AlipayJsApi extends JsApi {

    public AlipayJsApi() {
    }

    public AlipayJsApi(String watchId) {
        super(watchId);
    }

    @Override
    public void init() {
    }

    @JavascriptInterface
    public void checkAlipay(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG, "checkAlipay jsonObject:" + jsonObject);
        // The behaviour event is recorded before any checks, so every call is counted.
        AlipayBehavior.onCheckAlipay(mApplicationContext);
        Map<String, Object> map = new HashMap<>();

        CheckResultBean checkResult = new CheckResultBean();
        // status 1 comes with the installed version name; status 0 comes with an empty version
        // string.
        if (AlipayUtil.isAppInstalled(mApplicationContext, "com.eg.android.AlipayGphone")) {
            checkResult.setStatus(1);
            checkResult.setInstalledVersion(AlipayUtil.getVersionName(mApplicationContext, "com.eg.android.AlipayGphone"));
        } else {
            checkResult.setStatus(0);
            checkResult.setInstalledVersion("");
        }
        // Looks separately for a downloaded package archive, so hasLocalApk can be true whether or
        // not the app is installed.
        PackageInfo packageInfo = AlipayUtil.getArchiveInfo(mApplicationContext, "com.eg.android.AlipayGphone");
        if (packageInfo != null) {
            checkResult.setHasLocalApk(true);
            checkResult.setLocalApkVersion(packageInfo.versionName);
        } else {
            checkResult.setHasLocalApk(false);
            checkResult.setLocalApkVersion("");
        }
        // Reads the static downloading flag of AlipayApkService at the moment of the call; later
        // changes are not pushed to the page.
        checkResult.setIsDownloading(AlipayApkService.downloading);
        LogUtil.d(TAG, "checkAlipay data:" + JsonUtil.toJSON(checkResult));

        // status and the two version fields are sent as strings. hasLocalApk and isDownloading are
        // put in as the getters return them.
        map.put("status", String.valueOf(checkResult.getStatus()));
        map.put("installedVersion", String.valueOf(checkResult.getInstalledVersion()));
        map.put("hasLocalApk", checkResult.getHasLocalApk());
        map.put("localApkVersion", String.valueOf(checkResult.getLocalApkVersion()));
        map.put("isDownloading", checkResult.getIsDownloading());

        JsResponse<Map<String, Object>> stringJsResponse = new JsResponse<>();
        stringJsResponse.setCode("000001");
        stringJsResponse.setDesc("success");
        stringJsResponse.setData(map);
        completionHandler.complete(stringJsResponse.toJSON());
    }

    @JavascriptInterface
    public void startAlipay(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG, "startAlipay jsonObject:" + jsonObject);
        JsResponse<String> stringJsResponse = new JsResponse<>();
        // With no arguments, the page gets an A400000 response before the failure is logged and a
        // failure toast is shown.
        if (jsonObject == null) {
            stringJsResponse.setCode("A400000");
            stringJsResponse.setDesc("params invalid");
            completionHandler.complete(stringJsResponse.toJSON());
            LogUtil.e("params invalid");
            ToastUtil.toastNormal(R.string.failure_open_alipay, Toast.LENGTH_SHORT);
            return;
        }

        // Arguments that cannot be parsed into a StartAlipayBean, or that lack a startUrl, get an
        // A400001 response and the same toast.
        StartAlipayBean startAlipayBean = JsonUtil.fromJSON(jsonObject.toString(), StartAlipayBean.class);
        if (startAlipayBean == null || TextUtils.isEmpty(startAlipayBean.getStartUrl())) {
            stringJsResponse.setCode("A400001");
            stringJsResponse.setDesc("params format error");
            completionHandler.complete(stringJsResponse.toJSON());
            LogUtil.e("params format error");
            ToastUtil.toastNormal(R.string.failure_open_alipay, Toast.LENGTH_SHORT);
            return;
        }

        // Success is reported once AlipayUtil.startAlipay returns, whatever the launch did.
        AlipayUtil.startAlipay(mActivity, startAlipayBean);

        stringJsResponse.setCode("000001");
        stringJsResponse.setDesc("success");
        completionHandler.complete(stringJsResponse.toJSON());
    }

    @JavascriptInterface
    public void installAlipay(JSONObject jsonObject, CompletionHandler completionHandler) {
        // On builds where either check is true, the method returns without completing the handler,
        // so the page receives no response. loadFile below does the same.
        if (AppFunSupportUtil.isOkiiApkType() || AppFunSupportUtil.isImoo()) {
            LogUtil.i(TAG, "installAlipay 不支持okii 和 imoo:");
            return;
        }
        LogUtil.i(TAG, "installAlipay jsonObject:" + jsonObject);
        // The APK is always taken from the fixed file name alipay.apk under ApkDownloader.APK_DIR.
        String apkPath = ApkDownloader.APK_DIR + "alipay.apk";
        File saveFile = new File(apkPath);
        ApkDownloader.installApk(saveFile, mActivity);

        JsResponse<String> stringJsResponse = new JsResponse<>();
        stringJsResponse.setCode("000001");
        stringJsResponse.setDesc("success");
        completionHandler.complete(stringJsResponse.toJSON());
    }

    @JavascriptInterface
    public void loadFile(JSONObject jsonObject, CompletionHandler completionHandler) {
        if (AppFunSupportUtil.isOkiiApkType() || AppFunSupportUtil.isImoo()) {
            LogUtil.i(TAG, "loadFile 不支持okii 和 imoo:");
            return;
        }
        LogUtil.i(TAG, "loadFile jsonObject:" + jsonObject);
        JsResponse<String> stringJsResponse = new JsResponse<>();
        if (jsonObject == null) {
            stringJsResponse.setCode("A400000");
            stringJsResponse.setDesc("params invalid");
            completionHandler.complete(stringJsResponse.toJSON());
            LogUtil.e(TAG, "params invalid");
            return;
        }
        // Null arguments get A400000 and unparseable ones get A400001, as in startAlipay but
        // without a toast.
        LoadData data = JsonUtil.fromJSON(jsonObject.toString(), LoadData.class);
        if (data == null) {
            stringJsResponse.setCode("A400001");
            stringJsResponse.setDesc("params format error");
            completionHandler.complete(stringJsResponse.toJSON());
            LogUtil.e(TAG, "params format error");
            return;
        }
        // A fixed uuid replaces any uuid the page sent, so receivers can tell these load requests
        // apart.
        data.setUuid("alipay_load_uuid");
        JsEvent<LoadData> subscriber = new JsEvent<>();
        subscriber.type = 256;
        subscriber.data = data;
        // Posted on the default EventBus with type 256. Success is answered right after posting,
        // before any loading happens.
        EventBus.getDefault().post(subscriber);

        stringJsResponse.setCode("000001");
        stringJsResponse.setDesc("success");
        completionHandler.complete(stringJsResponse.toJSON());
    }
}
