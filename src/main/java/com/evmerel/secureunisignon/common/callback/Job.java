package com.evmerel.secureunisignon.common.callback;

/**
 * 异步任务：doJob在后台线程执行，jobDone在主线程接收结果
 */
public interface Job<P, R> {
    R doJob(P param);

    void jobDone(R result);
}
