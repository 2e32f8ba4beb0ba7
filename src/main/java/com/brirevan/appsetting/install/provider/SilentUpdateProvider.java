package com.brirevan.appsetting.install.provider;

import android.content.Context;

import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;
import com.brirevan.appsetting.update.handler.BaseUpdateHandler;

/**
 * 下载完成后不弹窗，直接交给系统安装
 */
public class SilentUpdateProvider extends BaseUpdateHandler {

    @Override
    public void checkAppVersion(Context context, AppVersion appVersion) {
        verifyDownloadedApk(context, appVersion);
    }

    @Override
    public void handleCheckResult(Context context, AppVersion appVersion) {
        onUpdateChecked(appVersion != null, context);
    }

    @Override
    public void startUpdateWithParam(Context context, UpdateParam param, AppVersion appVersion) {
        installApk(context.getApplicationContext(), appVersion);
    }
}
