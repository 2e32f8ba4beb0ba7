/*
 * Wraps StartPageHttpService for callers. Each method builds the service from the inherited
 * httpClient and maps the wrapped HttpResponse through HttpRxJavaCallback to its payload. The
 * fetch uses the client's default host, while the upload DES-encrypts a JSON object and posts it
 * to the advertising address from DomainManager.
 */
package com.brirevan.operation.startpage.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.common.util.DesUtil;
import com.brirevan.component.api.operation.StartPageResult;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.startpage.bean.NetStartPageParamResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Observable;

/**
 * Description: 启动广告http请求(包括数据请求)
 */
public class StartPageHttpServiceProxy extends HttpServiceProxy {

    /**
     * Tag for the LogUtil messages from this class.
     */
    private static final String TAG = "StartPageHttpServiceProxy";

    public StartPageHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 获取启动页参数
     *
     * @return Observable<NetStartPageParamResponse>
     */
    public Observable<NetStartPageParamResponse> getStartPageParams() {
        // The service is created on every call, and the returned Observable sends no request until
        // it is subscribed.
        return httpClient.createService(StartPageHttpService.class).getStartPageParams()
                .map(new HttpRxJavaCallback<NetStartPageParamResponse>());
    }

    /**
     * 加密后上报服务器json，可返回上传结果
     * @param requestJson 要上报的数据
     * @return 上报结果，加密失败时为null
     */
    public Observable<StartPageResult> postStartPageJsonData(JSONObject requestJson) {
        DesUtil desUtil = new DesUtil("YOUR_DES_KEY");
        String encodeStr;
        try {
            encodeStr = desUtil.encrypt(requestJson.toString());
        } catch (Exception e) {
            LogUtil.e(TAG,"postStartPageJsonData",e);
            encodeStr = null;
        }
        if (encodeStr == null) {
            return null;
        }
        // The ciphertext string is sent as the body with the application/json media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), encodeStr);
        // Uses the advertising host instead of the client's default one.
        return httpClient.createService(DomainManager.getAdvertiseAddr(),StartPageHttpService.class).postStartPageData(requestBody)
                .map(new HttpRxJavaCallback<StartPageResult>());
    }

}
