package com.brirevan.data.fresco.listener;

import android.os.SystemClock;

import com.brirevan.log.LogUtil;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fresco 图片请求日志：每个请求的开始、结束、失败、取消及耗时
 */
public class FrescoImageRequestLoggingListener extends BaseRequestListener {
    private static final String TAG = "FrescoRequest";

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        startTimes.put(requestId, SystemClock.uptimeMillis());
        LogUtil.v(TAG, "request start: id=" + requestId + " uri=" + request.getSourceUri() + " prefetch=" + isPrefetch);
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        LogUtil.v(TAG, "request success: id=" + requestId + " uri=" + request.getSourceUri() + " cost=" + cost(requestId) + "ms");
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        LogUtil.w(TAG, "request failure: id=" + requestId + " uri=" + request.getSourceUri() + " cost=" + cost(requestId) + "ms", throwable);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        LogUtil.v(TAG, "request cancellation: id=" + requestId + " cost=" + cost(requestId) + "ms");
    }

    private long cost(String requestId) {
        Long start = startTimes.remove(requestId);
        return start == null ? -1 : SystemClock.uptimeMillis() - start;
    }
}
