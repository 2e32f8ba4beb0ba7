/*
 * Sends web-page (H5) network requests and hands the results back to the page. requestAsync
 * chooses a fetch route from the request type and reads the HTTP response on an IO thread. It
 * parses the JSON body into an H5HttpResponse, adds every response header, and then calls the
 * listener's onSuccess on the Android main thread. Failures also go to onSuccess. requestMap and
 * request each build a new H5EncryptHttpHelper on the router's application context: one builds
 * request parameters, the other decrypts a response body using its headers. No state is kept
 * between calls.
 */
package com.brirevan.h5.service.impl;

import android.content.Context;

import com.brirevan.component.core.Router;
import com.brirevan.h5.H5EncryptHttpHelper;
import com.brirevan.h5.bean.H5BaseData;
import com.brirevan.h5.bean.H5HttpResponse;
import com.brirevan.h5.service.H5HttpResultListener;
import com.brirevan.h5.service.H5RequestHandler;
import com.brirevan.http.HttpManager;
import com.brirevan.http.business.h5.H5HttpRequest;
import com.brirevan.http.request.HttpParams;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class H5CommonServiceImpl implements H5RequestHandler {
    private static final String TAG = "H5CommonServiceImpl";
    /**
     * Returns at once. The listener is called later on the main thread, once for each emitted
     * response or once on error. The request type must be non-null because equals is called on it.
     */
    @Override
    public void requestAsync(Context context, H5HttpRequest h5HttpRequest, H5HttpResultListener requestCallback) {
        HttpManager httpManager = HttpManager.getInstance(context);
        LogUtil.d(TAG, "dealH5HttpRequest h5HttpRequest" + h5HttpRequest);
        LogUtil.d(TAG, "dealH5HttpRequest type" + h5HttpRequest.getType());
        Observable<Response> responseObservable ;
        // Type "1" goes through HttpManager.fetch, and every other value goes through fetchDirect.
        if (h5HttpRequest.getType().equals("1")) {
            responseObservable = httpManager.fetch(h5HttpRequest);
        } else {
            responseObservable = httpManager.fetchDirect(h5HttpRequest);
        }
        // Copied into a final local so the anonymous subscriber below can capture it.
        final H5HttpResultListener callback = requestCallback;
        responseObservable.map(new Func1<Response, H5HttpResponse>() {
                    @Override
                    public H5HttpResponse call(Response response) {
                        LogUtil.d(TAG, "dealH5HttpRequest response:" + response);
                        H5HttpResponse jsResponse = new H5HttpResponse();
                        // A null Response yields an empty H5HttpResponse with no code or
                        // description set.
                        if (null != response) {
                            try {
                                // An OkHttp body can be read only once, so the raw text is kept in
                                // json to be both parsed and returned as the body.
                                String json = response.body().string();

                                H5BaseData h5BaseData = JsonUtil.fromJSON(json, H5BaseData.class);
                                LogUtil.d(TAG,"h5BaseData:"+ h5BaseData);
                                // Collects every header of the response, not only error ones. For
                                // a repeated name, header(key) returns the last value, so earlier
                                // ones are dropped.
                                Map<String, String> errorHeader = new HashMap<String, String>();

                                for (String key : response.headers().names()) {
                                    errorHeader.put(key, response.header(key));
                                }
                                jsResponse.setHeader(errorHeader);
                                // If the body parses to an H5BaseData, its fields are copied along
                                // with the raw JSON. If the parser returns null, the response
                                // carries code "000001" and desc "success" but no body or data.
                                if (h5BaseData != null) {
                                    jsResponse.setBody(json);
                                    jsResponse.setData(h5BaseData.getData());
                                    jsResponse.setDesc(h5BaseData.getDesc());
                                    jsResponse.setCode(h5BaseData.getCode());
                                    jsResponse.setPage(h5BaseData.getPage());
                                    jsResponse.setHttpStatusCode(h5BaseData.getHttpStatusCode());
                                    jsResponse.setUrl(h5BaseData.getUrl());
                                    jsResponse.setSuccess(h5BaseData.getSuccess());
                                } else {
                                    jsResponse.setCode("000001");
                                    jsResponse.setDesc("success");
                                }
                            } catch (IOException e) {
                                // A failed body read becomes code A100000 with the exception
                                // message, so it reaches onNext rather than onError.
                                LogUtil.e(TAG, "错误是：" + e);
                                jsResponse.setCode("A100000");
                                jsResponse.setDesc("unknown error:" + e.getMessage());
                            }
                        }
                        return jsResponse;
                    }
                })// 请求在io线程中执行
                .subscribeOn(Schedulers.io())
                // 结果回到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<H5HttpResponse>() {

                    // Holds the fallback response built in onError. handleResponse overwrites it
                    // with the last delivered response.
                    H5HttpResponse jsResponse = new H5HttpResponse();

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the chain, such as a fetch failure or a runtime exception
                        // in the map step, ends here. It is still delivered through onSuccess,
                        // with code A100000 and the throwable's message.
                        LogUtil.e(TAG, "dealH5HttpRequest e "  +e);
                        jsResponse.setCode("A100000");
                        jsResponse.setDesc("unknown error:" + e.getMessage());
                        LogUtil.e(TAG, "dealH5HttpRequest jsResponse-onError"  + jsResponse);
                        callback.onSuccess(jsResponse);
                    }

                    @Override
                    public void onNext(H5HttpResponse jsResponse) {
                        handleResponse(jsResponse);
                    }

                    public void handleResponse(H5HttpResponse jsResponse) {
                        this.jsResponse = jsResponse;
                        LogUtil.d(TAG, "dealH5HttpRequest onNext:" + this.jsResponse);
                        callback.onSuccess(this.jsResponse);
                    }
                });
    }

    @Override
    public Map<String, Object> requestMap(Context context, HttpParams h5CommonReqUrl, String appname) {
        // Each call builds a new helper on the application context rather than the context passed
        // in.
        H5EncryptHttpHelper h5RequestHelper = new H5EncryptHttpHelper(Router.getApplicationContext());
        return h5RequestHelper.buildRequest(h5CommonReqUrl, appname);
    }

    @Override
    public String request(Context context, String content, Map<String, String> header) {
        H5EncryptHttpHelper h5RequestHelper = new H5EncryptHttpHelper(Router.getApplicationContext());
        String result = h5RequestHelper.decryptResponseBody(content, header);
        LogUtil.d(TAG, "decryptParams result:"+result);
        return result;
    }

}
