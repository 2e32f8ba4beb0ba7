package com.brirevan.http.client.flow;

import android.content.Context;
import android.text.format.Formatter;

import com.brirevan.http.HttpLogTag;
import com.brirevan.log.LogUtil;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 统计本进程 http 流量（字节）
 */
public class FlowCounter {
    private static final String TAG = HttpLogTag.tag("FlowCounter");
    private static volatile FlowCounter instance;

    private final Context context;
    private final AtomicLong totalFlow = new AtomicLong();

    private FlowCounter(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static FlowCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (FlowCounter.class) {
                if (instance == null) {
                    instance = new FlowCounter(context);
                }
            }
        }
        return instance;
    }

    public void addFlow(long bytes) {
        long total = totalFlow.addAndGet(bytes);
        LogUtil.d(TAG, "http flow +" + bytes + ", total:" + Formatter.formatFileSize(context, total));
    }
}
