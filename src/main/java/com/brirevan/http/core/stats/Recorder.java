package com.brirevan.http.core.stats;

import android.content.Context;

import com.brirevan.http.HttpLogTag;
import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

/**
 * 按 url 统计请求的快/正常/慢/失败次数，并记录失败原因
 */
public class Recorder {
    private static final String TAG = HttpLogTag.tag("Recorder");
    private static final int FAST = 0;
    private static final int NORMAL = 1;
    private static final int SLOW = 2;
    private static final int FAILURE = 3;

    private static volatile Recorder instance;

    private final Map<String, int[]> counts = new ConcurrentHashMap<>();

    public static Recorder getInstance(Context context) {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }

    private void mark(String url, int kind) {
        int[] count = counts.get(url);
        if (count == null) {
            count = new int[4];
            counts.put(url, count);
        }
        synchronized (count) {
            count[kind]++;
        }
    }

    public void markFast(String url) {
        mark(url, FAST);
    }

    public void markNormal(String url) {
        mark(url, NORMAL);
    }

    public void markSlow(String url) {
        mark(url, SLOW);
    }

    public void markFailure(String url) {
        mark(url, FAILURE);
    }

    public void recordError(Request request, String type, String message) {
        LogUtil.w(TAG, "http error " + request.method() + " " + request.url() + " type:" + type + " message:" + message);
    }
}
