/*
 * Serves further bridge calls from a web page: toasts, a full-screen image viewer, saving a base64
 * image to the gallery, opening system permission screens, checking whether another app can be
 * opened, updating the behavior-data consent switch and sending the account offline. Each method
 * parses the page's JSON argument with JsonUtil, either into a bean or as a single field, then
 * acts through app utilities. Where it answers, it builds a JsResponse or a plain map and passes
 * its JSON to CompletionHandler.complete. Methods that open screens use mActivity, while the
 * package check and the offline call use mApplicationContext.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.component.api.account.IAccountService;
import com.brirevan.component.api.h5.bean.H5BuryingPointBean;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.h5.R;
import com.brirevan.h5.bean.BigDataSwitchStateBean;
import com.brirevan.h5.bean.ContactUsBean;
import com.brirevan.h5.bean.ToastData;
import com.brirevan.h5.bean.ViewImageData;
import com.brirevan.h5.util.ContactUsUtil;
import com.brirevan.h5.util.JsResponseUtil;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.h5.view.browseimage.BrowseImageActivity;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FuncJsApi extends JsApi {

    private static final String SCHOOL_GUARD = "SchoolGuard";
    private static final String CLASS_MODE_ACTIVITY = "ClassModeActivity";
    private static final String NEW_WATCH_WIFI_ACTIVITY = "NewWatchWifiActivity";
    private static final String WATCH_VERSION_ACTIVITY = "WatchVersionActivity";

    public FuncJsApi(String tag) {
        super(tag);
    }

    public FuncJsApi() {
    }

    @JavascriptInterface
    public void launchMiniProgram(JSONObject object, CompletionHandler handler) {

    }
    @JavascriptInterface
    public void openURL(JSONObject object, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void toastMethod(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "toast传递过来的数据是：" + object);
        JsResponse jsResponse = new JsResponse();

        // A body that fails to parse is answered with code A400001 and desc params format error,
        // built by hand rather than through JsResponseUtil.
        ToastData toastData = JsonUtil.fromJSON(object.toString(), ToastData.class);
        LogUtil.i(TAG, "toast转换出的tastData是：" + toastData);
        // toast解析出错，返回失败
        if (null == toastData) {
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            handler.complete(jsResponse.toJSON());
            return;
        }
        showToast(toastData);
    }
    private void showToast(ToastData toastData) {
        String toastMsg = toastData.getMsg();
        int lengthTipe = toastData.getLengthType();
        // Length type 2 selects a short toast; any other value, e.g. 0 or 1, shows a long one.
        if (2 == lengthTipe) {
            ToastUtil.toastNormal(toastMsg, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.toastNormal(toastMsg, Toast.LENGTH_LONG);
        }
    }
    @SuppressWarnings("all")
    @JavascriptInterface
    public void viewImage(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "图片浏览接受的数据是:" + object.toString());

        ViewImageData viewImageDatas = JsonUtil.fromJSON(object.toString(), ViewImageData.class);
        LogUtil.i(TAG, "viewImageDatas:" + viewImageDatas);

        // The list starts empty so that a body which fails to parse reaches the same empty-list
        // check as a body without pictures.
        List<String> picList = new ArrayList<String>();
        if (viewImageDatas != null) {
            picList = viewImageDatas.getPics();
        }
        if (CollectionUtil.isEmpty(picList)) {
            LogUtil.w(TAG, "图片url列表为空");
            handler.complete(JsResponseUtil.paramsInvalid().toJSON());
            return;
        }
        // Null and empty entries are dropped, e.g. ["a.jpg", "", null] becomes ["a.jpg"]; a list
        // holding only such entries is rejected by the second check below.
        List<String> newPicList = new ArrayList<String>();
        for (int k = 0; k < picList.size(); k++) {
            if (!TextUtils.isEmpty(picList.get(k))) {
                newPicList.add(picList.get(k));
            }
        }
        if (CollectionUtil.isEmpty(newPicList)) {
            LogUtil.w(TAG, "图片url列表为空");
            handler.complete(JsResponseUtil.paramsInvalid().toJSON());
            return;
        }
        // The viewer opens with the filtered URLs under the imageUrls extra; the cast holds
        // because newPicList is created as an ArrayList.
        Intent intent = new Intent(mActivity, BrowseImageActivity.class);
        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) newPicList);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void saveImageInAlbum(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "将图片保存到本地相册：" + object);
        // ContactUsBean carries the base64 image string; a body that fails to parse is answered
        // with A400001 before anything is written to storage.
        ContactUsBean contactUsBean = JsonUtil.fromJSON(object.toString(),
                ContactUsBean.class);
        if (contactUsBean == null) {
            LogUtil.e(TAG, "contactUsBean is null");
            JsResponse jsResponse = new JsResponse();
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            handler.complete(jsResponse.toJSON());
        } else {
            // The toast and the gallery step run only when the save returned true, while the page
            // receives the boolean as the string result under a success code either way.
            boolean isSave = ContactUsUtil.saveBase64Image(contactUsBean.getImage());
            LogUtil.i(TAG, "是否存储成功:" + isSave);
            if (isSave) {
                ToastUtil.toastNormal(Router.getApplicationContext().getResources().
                        getString(R.string.timed_reminder_setting_add_success), Toast.LENGTH_SHORT);
                ContactUsUtil.addToGallery();
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("result", String.valueOf(isSave));
            JsResponse jsResponse = new JsResponse();
            jsResponse.setCode("000001");
            jsResponse.setDesc("success");
            jsResponse.setData(map);
            handler.complete(jsResponse.toJSON());
        }
    }

    @JavascriptInterface
    public void setSelfStartingPermission(JSONObject object, CompletionHandler handler){
        LogUtil.i(TAG, "跳转设置开机自启动权限：" + object);
        // The url is passed unchanged to DeviceUtil with the activity, and the boolean it returns
        // sets both the result and the code: 000001 for true, 000004 for false.
        String url = (String) JsonUtil.get(object.toString(), "url");
        LogUtil.i(TAG, "跳转设置开机自启动权限url："+ url);

        boolean isSuccess = DeviceUtil.jumpStartPermissionSetting(mActivity, url);

        Map<String, String> map = new HashMap<String, String>();
        map.put("result", String.valueOf(isSuccess));
        JsResponse jsResponse = new JsResponse();
        jsResponse.setData(map);
        if(isSuccess) {
            jsResponse.setCode("000001");
            jsResponse.setDesc("success");
        }else {
            jsResponse.setCode("000004");
            jsResponse.setDesc("failure");
        }
        handler.complete(jsResponse.toJSON());
    }

    @JavascriptInterface
    public void jumpNotificationPermission(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "跳转设置自通知权限：" + object);
        // The answer has the same shape as setSelfStartingPermission: the outcome as the string
        // result, with code 000001 on true and 000004 on false.
        boolean isSuccess = DeviceUtil.startSystemSettingBoundary(mActivity);

        Map<String, String> map = new HashMap<String, String>();
        map.put("result", String.valueOf(isSuccess));
        JsResponse jsResponse = new JsResponse();
        jsResponse.setData(map);
        if (isSuccess) {
            jsResponse.setCode("000001");
            jsResponse.setDesc("success");
        } else {
            jsResponse.setCode("000004");
            jsResponse.setDesc("failure");
        }
        handler.complete(jsResponse.toJSON());
    }

    @JavascriptInterface
    public void canOpenURL(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "外部应用包名jsonObject是：" + object);
        // The url value is what checkPackInfo receives along with the application context, and the
        // log labels it as the outside app's package name.
        String url = (String) JsonUtil.get(object.toString(), "url");

        boolean checkResult = DeviceUtil.checkPackInfo(mApplicationContext, url);
        LogUtil.d(TAG, "checkResult:" + checkResult);
        // This answer is a plain map rather than a JsResponse and always carries code 000001; the
        // check itself arrives in data.open as "true" or "false".
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("code", "000001");
        resultMap.put("desc", "success");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("open", "" + checkResult);
        resultMap.put("data", dataMap);
        handler.complete(JsonUtil.toJSON(resultMap));
    }

    @JavascriptInterface
    public void reportAdvertisementInfo(JSONObject object, CompletionHandler handler) {
        LogUtil.d("reportAdvertisementInfo", object.toString());
        buildBuryingPoint(object);
    }

    private JSONObject buildBuryingPoint(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        H5BuryingPointBean bean = JsonUtil.fromJSON(object.toString(),
                H5BuryingPointBean.class);
        return jsonObject;
    }

    private String replaceRequestId(String url, String requestId) {
        return url.replace("__REQUESTID__", requestId);
    }

    @JavascriptInterface
    public void requestLogin(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "requestLogin 拿到的jsonoObject是：" + object.toString());
        // Only whether the body parses as CodeWapper matters, since its fields are not read; a
        // parse failure is answered with paramsFormatError.
        CodeWapper codeWapper = JsonUtil.fromJSON(object.toString(), CodeWapper.class);
        LogUtil.i(TAG, "requestLogin codeWapper：" + codeWapper);
        if (codeWapper == null) {
            handler.complete(JsResponseUtil.paramsFormatError().toJSON());
        } else {
            LogUtil.i("requestLogin token失效，挤下线："
            );
            try {
                // dealOffLine is called with the application context, 1 and null; if Router cannot
                // find the account component, the exception is only logged.
                Router.getService(IAccountService.class).dealOffLine(mApplicationContext, 1, null);
            } catch (ComponentNotFoundException e) {
                LogUtil.w(TAG, "dealOffLine fail", e);
            }
        }
    }
    @JavascriptInterface
    public void updateBigDataSwitch(JSONObject obj, CompletionHandler handler) {
        LogUtil.i(TAG, "updateBigDataSwitch 拿到的jsonoObject是："+ obj.toString());
        // A body that fails to parse leaves the switch as it was, while a parsed one copies
        // isAgree straight into BehaviorUtil.setChecked.
        BigDataSwitchStateBean bigDataSwitchStateBean = JsonUtil.fromJSON(obj.toString(), BigDataSwitchStateBean.class);
        LogUtil.i(TAG, "updateBigDataSwitch : bigDataSwitchStateBean："+ bigDataSwitchStateBean);
        if (bigDataSwitchStateBean== null) {
            return;
        }
        if (bigDataSwitchStateBean.isAgree()) {
            BehaviorUtil.setChecked(true);
        } else {
            BehaviorUtil.setChecked(false);
        }
    }

    @Override
    public void init() {

    }

}
