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
     * @param logUploadStrategy
     */
    public void dealUploadStrategy(Context context,String logUploadStrategy);

    /**
     * 直接上传日志
     * @param context
     * @param uploadDays --- 上传的天数
     * @param fileLimit  --- 压缩包大小上限(KB)
     * @param setting    --- 为1时不限大小
     */
    public void startUploadLog(Context context, int uploadDays, int fileLimit, int setting);

}
