/*
 * Exposes native data to H5 pages as JavaScript bridge calls. Four of the methods take the page's
 * JSON argument and a CompletionHandler, gather values from location, network, account and device
 * utilities, wrap them in a JsResponse with a code and description, and send the JSON text back
 * through complete(). getAddress, getNetWork and getNickname build their answer on the calling
 * thread, while getAppData moves its lookups onto an RxJava IO thread before completing.
 * getNickname uses the watch id held by the JsApi base class to pick the head image.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PositionUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.SubjectShareTool;
import com.brirevan.component.api.personal.bean.SubjectBean;
import com.brirevan.component.api.personal.util.SubjectUtil;
import com.brirevan.component.core.Router;
import com.brirevan.h5.R;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.h5.util.H5Util;
import com.brirevan.http.HttpParamHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 一般的数据调用 Api
 */
public class DataJsApi extends JsApi {

    /**
     * Instantiates a new DataJsApi.
     */
    public DataJsApi() {

    }

    /**
     * Instantiates a new DataJsApi.
     *
     * @param watchId the watch id
     */
    public DataJsApi(String watchId) {
        // Passes the watch id to JsApi; getNickname later reads it back through getWatchId() to
        // choose which head image to encode.
        super(watchId);
    }

    @Override
    public void init() {

    }

    /**
     * Answers with the phone's current location split into province, city, district, street,
     * street number and POI name, each read from PositionUtil with the application context; the
     * JSON argument is only logged.
     */
    @JavascriptInterface
    public void getAddress(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG, "jsonObject: " + jsonObject);
        Map<String,String> addressInfo = new HashMap<>();
        // formatAddress is always sent as an empty string, so pages get the key but no combined
        // address text.
        addressInfo.put("formatAddress","");
        addressInfo.put("province",PositionUtil.getCurrentMobileProvince(mApplicationContext));
        addressInfo.put("city",PositionUtil.getCurrentMobileCity(mApplicationContext));
        addressInfo.put("district",PositionUtil.getCurrentMobileDistrict(mApplicationContext));
        addressInfo.put("street",PositionUtil.getCurrentMobileStreet(mApplicationContext));
        addressInfo.put("streetNumber",PositionUtil.getCurrentMobileStreetNumber(mApplicationContext));
        addressInfo.put("poiName",PositionUtil.getCurrentMobilePoiName(mApplicationContext));

        JsResponse<Map<String, String>> response = new JsResponse<>();
        response.setCode("000001");
        response.setDesc("success");
        response.setData(addressInfo);
        // complete() receives the serialized JsResponse, and the address map is logged only after
        // the page has been answered.
        completionHandler.complete(response.toJSON());
        LogUtil.i(TAG, "getAddress addressInfo:" + addressInfo);
    }

    /**
     * 获取网络信息
     */
    @JavascriptInterface
    public void getNetWork(JSONObject jsonObject, CompletionHandler completionHandler) {
        // Returns a single key, state, whose value is whatever NetworkUtil reports for the
        // application context; the incoming JSON is only logged.
        LogUtil.i(TAG, "jsonObject: " + jsonObject);
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("state", NetworkUtil.getNetworkState(Router.getApplicationContext()));
        JsResponse<Map<String, String>> response = new JsResponse<>();
        response.setCode("000001");
        response.setDesc("success");
        response.setData(stringStringMap);
        completionHandler.complete(response.toJSON());
    }

    /**
     * 获取头像和昵称
     */
    @JavascriptInterface
    public void getNickname(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG, "获取头像和昵称：" + jsonObject);
        Map<String, String> stringStringMap = new HashMap<>();
        // The portrait comes from the head bitmap stored for this API's watch id. The nickname is
        // the phone account's name, or the watch_default_name string when no account is stored.
        Bitmap headBitMapByWatchId = WatchHeadUtils.getHeadBitMapByWatchId(Router.getApplicationContext(), getWatchId());
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(Router.getApplicationContext());
        String alisName;
        if (mobileAccount == null) {
            alisName = ResUtil.getString(Router.getApplicationContext(), R.string.watch_default_name);
        } else {
            alisName = mobileAccount.getName();
        }
        stringStringMap.put("portrait", H5Util.encodeBitmapToBase64(headBitMapByWatchId));
        stringStringMap.put("nickname", alisName);

        // The map is read back so that a null from either encodeBitmapToBase64 or getName() turns
        // the answer into the A400001 error response, which carries no data. For example, a stored
        // account with a null name takes this branch even if a portrait was encoded.
        if (stringStringMap.get("portrait") == null || stringStringMap.get("nickname") == null) {
            LogUtil.e(TAG, "watchId is null");
            JsResponse<String> response = new JsResponse<>();
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            JsResponse<Map<String, String>> response = new JsResponse<>();
            response.setCode("000001");
            response.setDesc("success");
            response.setData(stringStringMap);
            completionHandler.complete(response.toJSON());
        }
    }



    /**
     * 获取该应用相关信息
     */
    @JavascriptInterface
    public void getAppData(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG, "getAppData jsonObject : " + jsonObject);
        // The account is read once on the calling thread and captured as final so the IO-thread
        // mapper below can use it.
        final MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(mApplicationContext);
        // subscribeOn(Schedulers.io()) runs the lookups below off the bridge thread. With no
        // observeOn, complete() is also called from that IO thread. The empty string emitted by
        // just() only starts the chain, and its value is ignored.
        Observable.just("").subscribeOn(Schedulers.io())
                .map(new Func1<String, Map<String,String>>() {
                    @Override
                    public Map<String,String> call(String s) {
                        Map<String,String> resultMap = new HashMap<>();
                        // Account-derived keys appear only when an account is stored. mobileId,
                        // token and greyCode are put even if their values are null, while surname,
                        // salutation and school are added only when non-null. The greyCode is
                        // looked up by the account's auth id.
                        if (null != mobileAccount) {
                            resultMap.put("mobileId",mobileAccount.getMobileId());
                            resultMap.put("token",mobileAccount.getToken());
                            resultMap.put("greyCode", HttpParamHelper.getInstance(mApplicationContext).getGreyCode(mobileAccount.getAuthId()));
                            if (null != mobileAccount.getSurname()) {
                                resultMap.put("surname",mobileAccount.getSurname());
                            }
                            if (null != mobileAccount.getName()) {
                                resultMap.put("salutation",mobileAccount.getName());
                            }
                            if (null != mobileAccount.getSchool()) {
                                resultMap.put("school",mobileAccount.getSchool());
                            }
                            // subject is the account's stored subject resolved against the saved
                            // subject list JSON. An empty list string or an empty resolved name
                            // leaves the key out of the map.
                            if(null != mobileAccount.getSubject()){
                                String json = SubjectShareTool.getSubjectListString(mApplicationContext);
                                if(!TextUtils.isEmpty(json)) {
                                    // JsonUtil.toCollection builds a List of SubjectBean from the
                                    // JSON. The cast is unchecked because the element type is
                                    // passed as class arguments rather than kept in the generic
                                    // type.
                                    List<SubjectBean> subjectList = (List<SubjectBean>) JsonUtil.toCollection(json, List.class, SubjectBean.class);
                                    String subject = SubjectUtil.getSelectSubject(mApplicationContext, subjectList, mobileAccount.getSubject());
                                    if(!TextUtils.isEmpty(subject)) {
                                        resultMap.put("subject", subject);
                                    }
                                }
                            }
                        }
                        // Device and version keys are added in every case, so with no account the
                        // map holds exactly four keys: model, brand, version and systemVersion.
                        resultMap.put("model", DeviceUtil.getPhoneModel());
                        resultMap.put("brand", DeviceUtil.getPhoneBrand());
                        resultMap.put("version", VersionUtil.getFormatVersionName());
                        resultMap.put("systemVersion", DeviceUtil.getAndroidOsVersion());
                        return resultMap;
                    }
                })
                .map(new Func1<Map<String, String>, JsResponse<Map<String, String>>>() {
                    @Override
                    public JsResponse<Map<String, String>> call(Map<String, String> resultMap) {
                        // the map holds the login token, so only its keys are logged
                        LogUtil.d(TAG, "getAppData setResult:" + resultMap.keySet());
                        JsResponse<Map<String, String>> mapJsResponse = new JsResponse<>();
                        mapJsResponse.setCode("000001");
                        mapJsResponse.setDesc("success");
                        mapJsResponse.setData(resultMap);
                        return mapJsResponse;
                    }
                })
                .subscribe(new Action1<JsResponse<Map<String, String>>>() {
                    @Override
                    public void call(JsResponse<Map<String, String>> mapJsResponse) {
                        // Only the length of the serialized response is logged, which keeps the
                        // token and other account values out of the log.
                        String response = mapJsResponse.toJSON();
                        LogUtil.d(TAG, "getAppData mapJsResponse length:" + response.length());
                        completionHandler.complete(response);
                    }
                });
    }

    /**
     * 获取到数据相关开关的数据
     */
    @JavascriptInterface
    public void getSwitchStatus(JSONObject jsonObject, CompletionHandler completionHandler) {

    }
}
