/*
 * No-op UpdateHandler: every method returns at once without reading its arguments, so callers get
 * no checks, dialogs, downloads or installs.
 */
package com.brirevan.appsetting.update.handler;

import android.app.Activity;
import android.content.Context;

import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;

/**
 * 功能：UpdateHandler空操作实现
 */
public class EmptyUpdateHandler implements UpdateHandler {

    @Override
    public void checkUpdateFromActivity(Activity act, AppVersion appVersion) {

    }

    @Override
    public void checkAppVersion(Context context,AppVersion appVersion) {

    }

    @Override
    public void handleCheckResult(Context context, AppVersion appVersion) {

    }

    @Override
    public void showNoWifiUpdateDialog(Context context, AppVersion appVersion) {

    }

    @Override
    public void startUpdateService(Context context, AppVersion appVersion, UpdateParam updateParam) {

    }

    @Override
    public void startUpdateWithParam(Context context, UpdateParam param, AppVersion appVersion) {
    }

    /**
     * Unlike BaseUpdateHandler, a missing APK starts no download and opens no dialog.
     */
    @Override
    public void checkUpdateForNetwork(boolean apkIsExist, Context context, AppVersion serverSideNewAppVersion) {
    }
}
