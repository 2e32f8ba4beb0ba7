/*
 * Contract for the update flow; BaseUpdateHandler holds the shared network, dialog and service
 * logic, DefaultUpdateHandler extends it, and EmptyUpdateHandler does nothing.
 */
package com.brirevan.appsetting.update.handler;

import android.app.Activity;
import android.content.Context;

import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;

/**
 * 功能：检查更新操作的抽象接口
 */
public interface UpdateHandler {

    /**
     * 根据APK是否已下载与网络判断更新方式
     */
    void checkUpdateFromActivity(Activity act, AppVersion appVersion);

    /**
     * 检查已下载的APK是否合法
     *
     * @param appVersion  新版本数据
     * @see DefaultUpdateHandler#checkAppVersion(Context, AppVersion)
     */
    void checkAppVersion(Context context, AppVersion appVersion);

    /**
     * Receives the server's check result; DefaultUpdateHandler treats null as no new version.
     */
    void handleCheckResult(Context context, AppVersion appVersion);

    /**
     * In BaseUpdateHandler at most one such dialog is showing at a time.
     */
    void showNoWifiUpdateDialog(Context context, AppVersion appVersion);

    /**
     * BaseUpdateHandler needs all three arguments non-null and a file path before starting the
     * service.
     */
    void startUpdateService(Context context, AppVersion appVersion, UpdateParam updateParam);

    /**
     * 启动更新服务，判断是否要安装
     *
     * @param param
     */
    void startUpdateWithParam(Context context, UpdateParam param, AppVersion appVersion);

    /**
     * 检查当前网络，判断是否需要下载APK
     *
     * @param apkIsExist             apk是否存在
     * @param context                ctx
     * @param serverSideNewAppVersion 服务器返回App Version
     */
    void checkUpdateForNetwork(boolean apkIsExist, Context context, AppVersion serverSideNewAppVersion);

}
