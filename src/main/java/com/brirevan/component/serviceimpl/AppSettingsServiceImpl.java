/*
 * Opens the app settings, notification and update screens, plus the agreement and privacy pages,
 * for other modules. The three settings screens start from the application context held since
 * construction, so each intent needs the new-task flag. The H5 pages use the context passed per
 * call, with the URL chosen by H5Api.getH5Url.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.appsetting.debug.util.DebugCheckUtil;
import com.brirevan.appsetting.ui.activity.AppSettingActivity;
import com.brirevan.appsetting.ui.activity.notification.NotificationActivity;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.component.api.appsetting.IAppSettingsService;
import com.brirevan.component.api.h5.H5Api;

/**
 * Description 对外服务实现类，提供外部访问AppSettings内部的接口方法
 */

public class AppSettingsServiceImpl implements IAppSettingsService {

    /**
     * Used by every launch that takes no context argument, so it must stay valid for the life of
     * this service.
     */
    private Context applicationContext;

    public AppSettingsServiceImpl(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void startNotifySettingActivity() {
        Intent intent = new Intent(applicationContext, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startAppSettingActivity() {
        Intent intent = new Intent(applicationContext, AppSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startUpdateInfoActivity() {
        Intent intent = new Intent(applicationContext, UpdateInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * This is a substring match on the simple class name, so "ui.AppSettingActivity" and
     * "AppSettingActivityX" both return true. Null or empty input returns false before contains is
     * reached.
     */
    @Override
    public boolean isAppSettingActivityName(String localClassName) {
        if (TextUtils.isEmpty(localClassName)) {
            return false;
        }

        return localClassName.contains(AppSettingActivity.class.getSimpleName());
    }

    @Override
    public Class getAppSettingActivityClass() {
        return AppSettingActivity.class;
    }

    @Override
    public void startXtcDescBookActivity(Context context) {
        // getH5Url receives a numeric key and two candidate page URLs. Which one comes back is
        // decided inside H5Api, and the result opens in the common H5 screen.
        String url = H5Api
            .getH5Url(context, 129,
                "https://static.watch.example/watch/user_agreement/teacher.html",
                "https://static.module.watch.example/watch/grey/user_agreement/teacher.html");
        H5Api.startCommonH5Activity(context, url);
    }

    @Override
    public void startPrivacyPolicyActivity(Context context) {
        String url = H5Api
            .getH5Url(context, 130,
                "https://static.watch.example/watch/privacy_explain/teacher.html",
                "https://static.module.watch.example/watch/grey/privacy_explain/teacher.html");
        H5Api.startCommonH5Activity(context, url);
    }

    @Override
    public void showWarnDialog(Context context) {
        DebugCheckUtil.showWarnDialog(context);
    }
}
