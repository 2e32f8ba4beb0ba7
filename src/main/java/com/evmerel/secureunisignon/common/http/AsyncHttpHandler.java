/*
 * Runs one encrypted HTTP request as a job and hands the parsed result to a callback. doJob calls
 * HttpComponent.request, maps the decrypted JSON onto the class given at construction and sets
 * returnCode. It then lets the subclass react in onResponse before returning the result. jobDone
 * later passes that same object to the callback.
 */
package com.evmerel.secureunisignon.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.evmerel.secureunisignon.common.callback.Callback;
import com.evmerel.secureunisignon.common.callback.Job;
import com.evmerel.secureunisignon.common.request.RequestParams;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

/**
 * 定义一个http回调基础Job类
 *
 */
public abstract class AsyncHttpHandler<E extends ResponseResult> implements Job<RequestParams, ResponseResult> {
    private static final String TAG = "AsyncHttpHandler";
    protected Callback<E> callback;

    /**
     * 每个http请求的json实体类，有些请求需要多个字段，这个泛型用于请求时映射json实体类
     */
    private Class<E> clazz;

    private int connectTimeout;

    private int readTimeout;

    public AsyncHttpHandler(Callback<E> callback, Class<E> clazz, int connectTimeout, int readTimeout) {
        this.callback = callback;
        this.clazz = clazz;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public void jobDone(ResponseResult result) {
        LogUtil.d(TAG, "AsyncHttpHandler.jobDone()");
        // E is erased at runtime, so this cast checks nothing; when returnCode is 2 or 3 the
        // object is a plain ResponseResult, not an instance of clazz.
        callback.onResult((E) result);
    }

    /**
     * 用于进行异步http请求,返回一个json实体类
     */
    @Override
    public ResponseResult doJob(RequestParams requestParams) {
        LogUtil.d(TAG, "AsyncHttpHandler.doJob()");
        ResponseResult resp = httpRequest(requestParams);
        // onResponse sees the result before doJob returns it, so it runs ahead of the callback in
        // jobDone.
        onResponse(requestParams, resp);
        return resp;
    }


    /**
     * returnCode is 0 when a non-empty body was parsed. It is 2 when the body was null or empty,
     * which includes a non-200 status and a reply containing "jump_method". It is 3 when the
     * request throws.
     */
    private ResponseResult httpRequest(RequestParams requestParams) {
        ResponseResult response = new ResponseResult();
        String json;
        try {
            json = HttpComponent.request(requestParams, connectTimeout, readTimeout);
            if(TextUtils.isEmpty(json)) {
                response.returnCode = 2;
            } else {
                // The parsed instance replaces the default one, so every field comes from the
                // server JSON except returnCode, which is overwritten with 0 right after.
                response = JsonUtil.fromJSON(json, clazz);
                response.returnCode = 0;
            }
        } catch (Exception e) {
            response.returnCode = 3;
            LogUtil.e(TAG, "AsyncHttpHandler.httprequest() crash , Exception =" + Log.getStackTraceString(e));
        }

        return response;
    }

    public abstract void onResponse(RequestParams requestParams, ResponseResult response);


}
