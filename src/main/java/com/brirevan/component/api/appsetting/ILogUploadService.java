package com.brirevan.component.api.appsetting;

import android.content.Context;

/**
 * 日志上传
 */

public interface ILogUploadService {

    /**
     * 启动日志上传页面
     * @param context
     */
    void startLogUploadActivity(Context context);

    /**
     * 初始化日志收集
     *
     * @param context
     */
    void initLogCollect(Context context);

    /**
     * 处理上传日志策略
     *
     * @param context
     * @param tips
     */
    public void dealUploadStrategy(Context context,String tips);

    /**
     * 直接上传日志
     * @param context
     * @param duration --- 日志长度
     * @param msgId  ---消息Id
     * @param sendId --- 消息发送方
     */
    public void startUploadLog(Context context, int duration, int msgId, int sendId);

}
