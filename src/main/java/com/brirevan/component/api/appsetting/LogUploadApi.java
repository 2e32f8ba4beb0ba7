package com.brirevan.component.api.appsetting;

import android.content.Context;

import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 日志上传api
 */
public class LogUploadApi {
    /**
     * Each method forwards to ILogUploadService through Router. If that component is absent, the
     * call is a logged no-op. Only ComponentNotFoundException is caught.
     */
    private static final String TAG = "LogUploadApi";

    /**
     * 启动日志上传页面
     *
     * @param activity
     */
    public static void startLogUploadActivity( Context activity) {
        try {
            Router.getService(ILogUploadService.class).startLogUploadActivity(activity);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG,"startLogUploadActivity fail",e);
        }
    }

    /**
     * 初始化日志收集
     *
     * @param context
     */
    public static void initLogCollect(Context context) {
        try {
            // When the component is missing, log collection never starts, and the caller gets no
            // error.
            Router.getService(ILogUploadService.class).initLogCollect(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG,"initLogCollect fail",e);
        }
    }


    /**
     * 处理上传日志策略
     *
     * @param context
     * @param logUploadStrategy
     */
    public static void dealUploadStrategy(Context context,String logUploadStrategy){
        try {
            Router.getService(ILogUploadService.class).dealUploadStrategy(context,logUploadStrategy);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG,"dealUploadStrategy fail",e);
        }
    }


    /**
     * 直接上传日志
     * @param context
     * @param uploadDays --- 上传的天数
     * @param fileLimit  --- 压缩包大小上限(KB)
     * @param setting    --- 为1时不限大小
     */
    public static void startUploadLog(Context context, int uploadDays, int fileLimit, int setting){
        try {
            // uploadDays, fileLimit and setting are all ints passed by position, so swapping any two
            // still compiles.
            Router.getService(ILogUploadService.class).startUploadLog(context,uploadDays,fileLimit,setting);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG,"startUploadLog fail",e);
        }

    }
}
