package com.brirevan.h5.baseH5.jsapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.core.Router;
import com.brirevan.h5.bean.BigDataRequest;
import com.brirevan.h5.bean.CustomDataBean;
import com.brirevan.h5.bean.DatabaseParam;
import com.brirevan.h5.bean.H5DataItem;
import com.brirevan.h5.bean.H5DecryptBean;
import com.brirevan.h5.bean.H5HttpResponse;
import com.brirevan.h5.bean.H5SignBean;
import com.brirevan.h5.bean.JsLog;
import com.brirevan.h5.bean.MemoryData;
import com.brirevan.h5.bean.PreferenceData;
import com.brirevan.h5.bean.PreferenceParam;
import com.brirevan.h5.util.DatabaseQueryUtil;
import com.brirevan.h5.util.JsResponseUtil;
import com.brirevan.h5.util.MemoryProvider;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.h5.service.H5HttpResultListener;
import com.brirevan.h5.service.impl.H5CommonServiceImpl;
import com.brirevan.http.business.h5.H5HttpRequest;
import com.brirevan.http.request.HttpParams;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestJsApi extends JsApi {

    public RequestJsApi(String tag) {
        super(tag);
    }

    public RequestJsApi() {
    }

    @Override
    public void init() {

    }

    /**
     * sqlite数据库查询
     */
    @JavascriptInterface
    public void dbRequest(JSONObject jsonObject, final CompletionHandler completionHandler) {
        LogUtil.i(TAG, "dbReqeust 拿到的jsonoObject是：" + jsonObject);
        final JsResponse jsResponse = new JsResponse();
        final DatabaseParam dataParam = JsonUtil.fromJSON(jsonObject.toString(), DatabaseParam.class);
        LogUtil.i(TAG, "转换出来的dataParam是：" + dataParam);
        if (null == dataParam) {
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            completionHandler.complete(jsResponse.toJSON());
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(DatabaseQueryUtil.handleQuery(dataParam).toJSON());
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<String>() {
                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                      LogUtil.e(TAG, "查询数据库错误：" + e);
                      completionHandler.complete(JsResponseUtil.failureMessage(e.getMessage()).toJSON());
                  }

                  @Override
                  public void onNext(String jsonRes) {
                      LogUtil.i(TAG, "查询后得到的结果是："+ jsonRes);
                      completionHandler.complete(jsonRes);
                  }
              });
        }
    }

    /**
     * http请求
     */
    @JavascriptInterface
    public void httpRequest(JSONObject jsonObject, CompletionHandler completionHandler) {
        JsResponse jsResponse = new JsResponse();
        H5HttpRequest h5HttpRequest = JsonUtil.fromJSON(jsonObject.toString(), H5HttpRequest.class);
        LogUtil.i(TAG, "转换出来的H5httpRequest是：" + h5HttpRequest);
        if (null == h5HttpRequest) {
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            completionHandler.complete(jsResponse.toJSON());
        } else {
            dealHttpRequest(h5HttpRequest, completionHandler);
        }
    }

    /**
     * http请求数据处理
     */
    private void dealHttpRequest(H5HttpRequest h5HttpRequest, final CompletionHandler completionHandler) {
        H5CommonServiceImpl h5CommonService = new H5CommonServiceImpl();
        h5CommonService.requestAsync(mApplicationContext, h5HttpRequest, new H5HttpResultListener() {
            @Override
            public void onSuccess(H5HttpResponse h5HttpResponse) {
                LogUtil.i(TAG, "dealH5HttpRequest h5HttpResponse：" + h5HttpResponse);
                h5HttpResponse.setBody(null);
                LogUtil.i(TAG, "dealH5HttpRequest h5HttpResponse：" + h5HttpResponse);
                completionHandler.complete(h5HttpResponse.toJSON());
            }

            @Override
            public void onError(String jsonMessage) {
                LogUtil.e(TAG, "dealH5HttpRequest error：" + jsonMessage);
                completionHandler.complete(jsonMessage);

            }
        });
    }

    /**
     * 获取sp文件
     * JSONObject 转为 PreferenceParam对象
     * 对于PreferenceParam.spName : ""
     * 表示使用默认的 sp 文件
     * PreferenceParam.spName : "xxx"
     * 表示获取名字为 xxx 的 sp 文件
     * 将dataList中的元素遍历，将原来Data中所有的key进行获取
     */
    @JavascriptInterface
    public void preferenceRequest(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG,"sp文件拿到的jsonObject转换为String后:" + jsonObject.toString());
        JsResponse response = new JsResponse();
        PreferenceParam prefeParam = JsonUtil.fromJSON(jsonObject.toString(), PreferenceParam.class);
        if (null == prefeParam || null == prefeParam.getDataList()) {
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            readPreferences(prefeParam, completionHandler);
        }
    }

    /**
     * 获取sp数据并返回
     */
    private void readPreferences(PreferenceParam prefeParam, CompletionHandler completionHandler) {
        SharedPreferences sharedPreferences;
        if (TextUtils.isEmpty(prefeParam.getSpName())) {
            sharedPreferences =
                Router.getApplicationContext().getSharedPreferences(Router.getApplicationContext().getPackageName(),
                    Context.MODE_PRIVATE);
        } else {
            sharedPreferences = Router.getApplicationContext().getSharedPreferences(prefeParam.getSpName(),
                Context.MODE_PRIVATE);
        }
        for (PreferenceData preferenceData : prefeParam.getDataList()) {
            if (null == preferenceData || TextUtils.isEmpty(preferenceData.getKey())) {
                continue;
            }
            if (sharedPreferences.contains(preferenceData.getKey())) {
                try {
                    switch (preferenceData.getType()) {
                        case 0:
                            preferenceData.setValue(sharedPreferences.getString(preferenceData.getKey(), ""));
                            break;
                        case 1:
                            preferenceData.setValue(sharedPreferences.getInt(preferenceData.getKey(), 0));
                            break;
                        case 2:
                            preferenceData.setValue(sharedPreferences.getLong(preferenceData.getKey(), 0));
                            break;
                        case 3:
                            preferenceData.setValue(sharedPreferences.getBoolean(preferenceData.getKey(), false));
                            break;
                        default:
                            break;
                    }
                } catch (ClassCastException e) {
                    LogUtil.e(TAG, e);
                    preferenceData.setValue("extra type not match key origin type!");
                }

            } else {
                preferenceData.setValue("can not find this key!");
            }
        }
        JsResponse response = new JsResponse();
        response.setCode("000001");
        response.setDesc("success");
        response.setData(prefeParam.getDataList());
        LogUtil.w(TAG,"传递会H5的sp文件时："+ response.toJSON());
        completionHandler.complete(response.toJSON());
    }

    /**
     * 将jsonStr转为List<String>
     */
    @JavascriptInterface
    public void memoryRequest(JSONObject jsonObject, CompletionHandler completionHandler) {
        String data = (String) JsonUtil.get(jsonObject.toString(), "data");
        String jsonStr = JsonUtil.toJSON(data.split(","));
        LogUtil.i(TAG, "data是：" + data + " jsonStr是：" + jsonStr);
        List<String> list = JsonUtil.toCollection(jsonStr, List.class, String.class);
        JsResponse response = new JsResponse();
        if (null == list || list.size() == 0) {
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            readMemory(list, completionHandler);
        }
    }

    /**
     * 读取内存数据
     */
    private void readMemory(List<String> list, final CompletionHandler completionHandler) {
        MemoryProvider.getInstance().queryMemoryData(list, new Subscriber<List<MemoryData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<MemoryData> memoryData) {
                LogUtil.i(TAG, "读取完memory之后的List是"+ memoryData);
                JsResponse response = new JsResponse();
                response.setCode("000001");
                response.setDesc("success");
                response.setData(memoryData);
                LogUtil.i(TAG,"返回给H5的memory数据是："+ response.toJSON());
                completionHandler.complete(response.toJSON());
            }
        });
    }

    @JavascriptInterface
    public void signH5Params(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG,"加密传递过来的数据是："+ jsonObject);
        JsResponse response = new JsResponse();
        H5SignBean h5SignBean = JsonUtil.fromJSON(jsonObject.toString(), H5SignBean.class);
        LogUtil.i(TAG,"加密转换为json串为："+ jsonObject.toString() +"，转换出来的h5SignBean对象为："+ h5SignBean);
        if (null == h5SignBean) {
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            signParams(h5SignBean, completionHandler);
        }
    }

    /**
     * 对H5传来的url和数据签名，并以json返回
     */
    private void signParams(H5SignBean h5SignBean, CompletionHandler completionHandler) {
        HttpParams signRequest = new HttpParams(h5SignBean.getUrl());
        String data = h5SignBean.getData();
        Map<String, Object> map = new H5CommonServiceImpl().requestMap(mApplicationContext, signRequest, data);
        String json = JsonUtil.toJSON(map);
        LogUtil.i(TAG,"传递给H5的解密结果是："+ map +" 转换为json字符串是："+ json);

        completionHandler.complete(json);
    }

    @JavascriptInterface
    public void decryptH5Response(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG,"解密传递过来的数据是:"+ jsonObject);
        JsResponse response = new JsResponse();
        H5DecryptBean decryptBean = JsonUtil.fromJSON(jsonObject.toString(), H5DecryptBean.class);
        LogUtil.i(TAG,"转换出来的h5DecryptBean对象为："+ decryptBean);
        if (null == decryptBean) {
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            decryptResponse(decryptBean, completionHandler);
        }
    }

    /**
     * 根据header中的encrypted字段解密body，并返回给H5
     */
    private void decryptResponse(H5DecryptBean decryptBean, CompletionHandler completionHandler) {
        String data = decryptBean.getData();
        String header = decryptBean.getHeader();
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(header)) {
            JSONObject object = null;
            try {
                object = new JSONObject(header);
                String encrypt = object.optString("encrypted");
                map.put("encrypted", encrypt);
            } catch (JSONException e) {
                LogUtil.e(TAG, "Json转换异常："+ e);
            }
        }
        String body = new H5CommonServiceImpl().request(mApplicationContext, data, map);
        LogUtil.i(TAG, "最原始的body是："+ data + "传递给H5解密后的数据是："+ body);
        completionHandler.complete(body);
    }


    @JavascriptInterface
    public void jsLog(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG, "jsonObject: " + jsonObject);
        if (null == jsonObject) {
            return;
        }
        JsLog jsLog = JsonUtil.fromJSON(jsonObject.toString(), JsLog.class);
        if (null == jsLog) {
            return;
        }
        switch (jsLog.getType()) {
            case 0:
                LogUtil.d(jsLog.getTag(), jsLog.getMsg());
                break;
            case 1:
                LogUtil.e(jsLog.getTag(), jsLog.getMsg());
                break;
            case 2:
                LogUtil.w(jsLog.getTag(), jsLog.getMsg());
                break;
            case 3:
                LogUtil.i(jsLog.getTag(), jsLog.getMsg());
                break;
            default:
                LogUtil.d(jsLog.getTag(), jsLog.getMsg());
                break;
        }
        JsResponse response = new JsResponse();
        response.setCode("000001");
        response.setDesc("success");
        completionHandler.complete(response.toJSON());
    }


    /**
     * 上报大数据统计事件
     */
    @JavascriptInterface
    public void massiveDataStatistic(JSONObject jsonObject, CompletionHandler completionHandler) {
        BigDataRequest bigDataRequest = JsonUtil.fromJSON(jsonObject.toString(), BigDataRequest.class);
        CustomDataBean customDataBean = new CustomDataBean();
        if (null != bigDataRequest) {
            customDataBean = JsonUtil.fromJSON(bigDataRequest.getData(), CustomDataBean.class);
        }
        if (null == customDataBean) {
            JsResponse response = new JsResponse<>();
            response.setCode("A400000");
            response.setDesc("params invalid");
            completionHandler.complete(response.toJSON());
        } else {
            BehaviorUtil.customEvent(Router.getApplicationContext(),
                customDataBean.getFunction(),
                customDataBean.getModuleName(),
                customDataBean.getTrigValue(),
                customDataBean.getMap());
            JsResponse response = new JsResponse<>();
            response.setCode("000001");
            response.setDesc("success");
            response.setData("");
            completionHandler.complete(response.toJSON());
        }

    }

    /**
     * 设置获取全局变量
     */
    @JavascriptInterface
    public void webviewItem(JSONObject jsonObject, CompletionHandler completionHandler) {
        LogUtil.i(TAG,"webviewItem H5传过来的参数："+ jsonObject);
        H5DataItem h5DataItem = JsonUtil.fromJSON(jsonObject.toString(), H5DataItem.class);
        LogUtil.d(TAG, "h5DataItem:" + h5DataItem);
        if (null == h5DataItem) {
            LogUtil.e(TAG, "h5DataItem is null");
            JsResponse response = new JsResponse<>();
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            if (1 == h5DataItem.getType()) {
                boolean result =
                        ShareToolManger.getDefaultInstance(mApplicationContext.getApplicationContext()).saveString(h5DataItem.getKey(), h5DataItem.getValue());
                LogUtil.d(TAG, "setWebviewItem result:" + result);
                JsResponse response = new JsResponse<>();
                response.setCode("000001");
                response.setDesc("success");
                completionHandler.complete(response.toJSON());
            } else if (2 == h5DataItem.getType()) {
                String strResult = ShareToolManger.getDefaultInstance(mApplicationContext.getApplicationContext()).getString(h5DataItem.getKey());
                LogUtil.d(TAG, "getWebviewItem strResult:" + strResult);
                JsResponse response = new JsResponse<>();
                response.setCode("000001");
                response.setDesc("success");
                Map<String, Object> map = new HashMap<>();
                map.put("value", strResult);
                response.setData(map);
                completionHandler.complete(response.toJSON());
            } else if (3 == h5DataItem.getType()) {
                boolean removeResult =
                        ShareToolManger.getDefaultInstance(mApplicationContext.getApplicationContext()).remove(h5DataItem.getKey());
                LogUtil.d(TAG, "removeResult:" + removeResult);
                JsResponse response = new JsResponse<>();
                response.setCode("000001");
                response.setDesc("success");
                completionHandler.complete(response.toJSON());
            }
        }
    }


}
