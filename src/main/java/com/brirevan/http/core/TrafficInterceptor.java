/*
 * Limits and meters calls per normalized URL using an HttpAccessInfo record. Each call raises the
 * record's total count and a count kept within a 60-second window. At 30 calls in the window or
 * 1000 in total, the request is reported as a behaviour event and answered with a local 429,
 * unless its http-limit header disables this. Otherwise it proceeds, and the request body length
 * plus up to 1 MB of the response are added to the traffic totals.
 */
package com.brirevan.http.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.http.HttpLogTag;
import com.brirevan.http.bean.HttpAccessInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.DateUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

class TrafficInterceptor extends BaseInterceptor {

    private final static String TAG = HttpLogTag.tag("TrafficInterceptor");

    TrafficInterceptor(Context context, HttpConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        Request originRequest = chain.request();
        String url = originRequest.url().toString();
        url = normalizeUrl(url);
        long requestBytes = 0;
        RequestBody body = originRequest.body();
        Buffer buffer = new Buffer();
        // The body is copied into buffer only for the toast and the report. The request that goes
        // to the network keeps its own body.
        if (body != null) {
            long length = body.contentLength();
            requestBytes += length;
            body.writeTo(buffer);
        }
        // A URL seen for the first time gets a new record with a total of 1 and a window starting
        // now, stored through AppInfo. Later calls update the existing record.
        HttpAccessInfo httpAccessInfo = AppInfo.findAccessInfo(url);
        if (httpAccessInfo == null) {
            httpAccessInfo = new HttpAccessInfo();
            httpAccessInfo.setUrl(url);
            httpAccessInfo.setFirstDate(DateUtil.format());
            httpAccessInfo.setUpdateDate(DateUtil.format());
            httpAccessInfo.setCallTime(System.currentTimeMillis());
            httpAccessInfo.setTotalCount(1);

            AppInfo.recordAccess(httpAccessInfo);
        } else {
            httpAccessInfo.setUpdateDate(DateUtil.format());
            httpAccessInfo.increaseTotalCount();
        }
        int totalCount = httpAccessInfo.getTotalCount();

        long accessTime = httpAccessInfo.getCallTime();
        long present = System.currentTimeMillis();
        // Within 60 seconds of callTime the window count grows. After that it resets to 0 and a
        // new window starts now, so the call that opens the window adds nothing to it.
        long differenceSeconds = (present - accessTime) / 1000;
        if (differenceSeconds <= 60) {
            httpAccessInfo.increaseCallCount();
        } else {
            httpAccessInfo.setCallCount(0);
            httpAccessInfo.setCallTime(System.currentTimeMillis());
        }
        // Zero is shown as 1 only in the log and messages. differenceSeconds has no other use
        // after this.
        differenceSeconds = differenceSeconds == 0 ? 1 : differenceSeconds;
        int callCount = httpAccessInfo.getCallCount();
        LogUtil.i(TAG, "http access frequency [" + callCount + "] in [" + differenceSeconds + "] seconds");
        if (callCount >= 30 || totalCount >= 1000) {
            String headerValue = originRequest.header("http-limit");
            LogUtil.i(TAG, "header http-limit:" + headerValue);
            // A missing header or "true" (any case) applies the limit. "false" or any other text
            // lets the request through.
            if (TextUtils.isEmpty(headerValue) || Boolean.parseBoolean(headerValue)) {
                httpAccessInfo.setExceptionFlag(true);
                String errorMsg = "http access [" + url + "] http request is too frequency,about [" + callCount + "] in [" + differenceSeconds + "] seconds,httpAccessInfo:" + httpAccessInfo;
                LogUtil.e(TAG, errorMsg);
                // read a copy so the body is still there for the report below
                String str = "http request is too frequency,url:" + url + "\nbody:" + buffer.clone().readUtf8();
                // The toast is shown only for the lifetime limit, not the 60-second one.
                if (totalCount >= 1000) {
                    ToastUtil.toastNormal(str, Toast.LENGTH_LONG);
                }
                // The window limit takes precedence: a call with 30 in the window and 1000 in
                // total reports -100.
                int errorCode = callCount >= 30 ? -100 : (totalCount >= 1000 ? -101 : -102);
                reportTooFrequent(errorMsg, errorCode, url, originRequest, buffer, httpAccessInfo, differenceSeconds);
                // A synthetic 429 response is returned without touching the network; OkHttp
                // takes no negative status, so the negative code goes only to the report.
                return new Response.Builder()
                        .request(originRequest)
                        .protocol(Protocol.HTTP_1_1)
                        .code(429)
                        .message("http access [" + url + "] http request is too frequency,about [" + callCount + "] in [" + differenceSeconds + "] seconds,httpAccessInfo:" + httpAccessInfo)
                        .body(ResponseBody.create(null, new byte[0]))
                        .sentRequestAtMillis(-1L)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build();
            }
        }
        if (AppInfo.isDebug()) {
            LogUtil.i(TAG, "http time count,TrafficInterceptor request spent time:" + (System.currentTimeMillis() - startTime));
        }
        Response response = chain.proceed(originRequest);
        // peekBody copies at most 1 MB without consuming the response, so the caller can still
        // read the whole body. A 3 MB reply adds only 1,048,576 bytes here.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        if (responseBody != null) {
            requestBytes += responseBody.contentLength();
        }
        AppInfo.addTraffic(requestBytes);
        // The flag is cleared by every call that reaches the network, so it marks only the latest
        // outcome.
        httpAccessInfo.setExceptionFlag(false);
        httpAccessInfo.addCostBytes(requestBytes);
        LogUtil.i(TAG, "http access httpAccessInfo:" + httpAccessInfo);
        return response;
    }

    /**
     * Sends one HTTP_FREQUENCY custom event with the package, error code, method, headers, body
     * text, access record and window length. readUtf8 empties the buffer, so this must be its last
     * reader.
     */
    private void reportTooFrequent(String errorMsg, int errorCode, String url, Request originRequest, Buffer buffer, HttpAccessInfo httpAccessInfo, long differenceSeconds) {
        String packageName = context.getPackageName();
        Map<String, String> params = new HashMap<>();
        params.put("PACKAGE_NAME", context.getPackageName());
        params.put("HTTP_FREQUENCY_EXCEPTION", errorMsg);
        params.put("HTTP_EXCEPTION_CODE", String.valueOf(errorCode));
        params.put("HTTP_URL", url);
        params.put("HTTP_METHOD", originRequest.method());
        params.put("HTTP_HEADER", originRequest.headers().toString());
        params.put("HTTP_BODY", buffer.readUtf8());
        params.put("HTTP_ACCESS_INFO", httpAccessInfo.toString());
        params.put("HTTP_SHORT_PERIOD", String.valueOf(differenceSeconds));
        BehaviorUtil.customEvent(context, "HTTP_FREQUENCY", packageName, null, params);
        LogUtil.d(TAG, "record http frequency exception");
    }
}
