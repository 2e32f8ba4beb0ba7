/*
 * Wraps LogCollectHttpService so callers get the payload instead of the HttpResponse wrapper. Each
 * method creates the service on the client's default base URL, issues the call and maps the
 * response with HttpRxJavaCallback. No scheduler is applied here, so the thread is decided by the
 * caller or the http client.
 */
package com.brirevan.appsetting.http.log;

import android.content.Context;

import com.brirevan.appsetting.model.entities.net.log.LogStrategyParam;
import com.brirevan.appsetting.model.entities.net.log.LogUploadParam;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

public class LogCollectProxy extends HttpServiceProxy {

    public LogCollectProxy(Context context) {
        super(context);
    }

    /**
     * 通知服务器日志上传成功
     */
    public Observable<Object> notifyUploadSuccess(LogUploadParam param) {
        return httpClient.createService(
                LogCollectHttpService.class)
                .notifyUploadSuccess(param)
                .map(new HttpRxJavaCallback<Object>());
    }

    /**
     * 获取日志上传策略
     */
    public Observable<List<LogStrategy>> getCollectStrategy(LogStrategyParam param) {
        return httpClient.createService(
                LogCollectHttpService.class)
                .getCollectStrategy(param)
                .map(new HttpRxJavaCallback<List<LogStrategy>>()
        );
    }
}
