/*
 * Exposes log upload features through ILogUploadService by opening the upload screen and passing
 * cleanup, strategy handling and uploads to a LogUploadManager. Each of these calls builds a new
 * manager from the Context passed in, so no manager state carries over from one call to the next.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.brirevan.appsetting.model.impl.log.LogUploadManager;
import com.brirevan.appsetting.ui.activity.debug.log.LogUploadActivity;
import com.brirevan.component.api.appsetting.ILogUploadService;

public class LogUploadServiceImpl implements ILogUploadService {

    private Context context;

    public LogUploadServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * 跳转到日志上传页面
     */
    @Override
    public void startLogUploadActivity(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so Android requires the given context to be an
        // Activity for this start to succeed.
        Intent intent = new Intent(context, LogUploadActivity.class);
        context.startActivity(intent);
    }

    /**
     * 日志上传的初始化
     */
    @Override
    public void initLogCollect(Context context) {
       new LogUploadManager(context).clearFiles();
    }

    /**
     * 处理日志上传策略
     */
    @Override
    public void dealUploadStrategy(Context context, String logUploadStrategy) {
        new LogUploadManager(context).handleStrategyPush(logUploadStrategy);
    }

    /**
     * 开始上传日志
     */
    @Override
    public void startUploadLog(Context context, int uploadDays, int fileLimit, int setting) {
        new LogUploadManager(context).uploadLogs(uploadDays, fileLimit, setting);
    }
}
