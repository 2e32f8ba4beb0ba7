package com.brirevan.http.client;

import android.content.Context;

import com.brirevan.http.bean.HttpAccessInfo;
import com.brirevan.watch.util.DateUtil;

import java.io.IOException;
import java.util.Date;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 响应拦截器：记录 url 的访问次数和流量，并按 url 设置响应的缓存时长
 */
class ResponseInterceptor extends BaseInterceptor {

    ResponseInterceptor(Context context, HttpClient httpClient) {
        super(context, httpClient);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // Without the query, which carries a new uuid on every call.
        String url = request.url().newBuilder().query(null).build().toString();
        HttpAccessInfo accessInfo = httpClient.findAccessInfo(url);
        String now = DateUtil.format("yyyy-MM-dd HH:mm:ss", new Date());
        if (accessInfo == null) {
            accessInfo = new HttpAccessInfo();
            accessInfo.setUrl(url);
            accessInfo.setFirstDate(now);
        }
        accessInfo.setUpdateDate(now);
        accessInfo.increaseTotalCount();

        long bytes = 0;
        RequestBody body = request.body();
        if (body != null && body.contentLength() > 0) {
            bytes += body.contentLength();
        }
        if (response.body() != null && response.body().contentLength() > 0) {
            bytes += response.body().contentLength();
        }
        accessInfo.addCostBytes(bytes);
        httpClient.recordAccess(accessInfo);
        httpClient.addTraffic(bytes);

        int cacheDuration = httpClient.getCacheDuration(request.url().encodedPath());
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + cacheDuration)
                .build();
    }
}
