/*
 * Default update handler, created lazily as a singleton. handleCheckResult does nothing more for a
 * null result. It shows a popup at once for a forced version of type 2. Other versions get an
 * automatic download on wifi or at most one popup per day. The popup, started through
 * PopupActivityManager, lists a status line and the release notes, and its button goes back into
 * the base class network flow.
 */
package com.brirevan.appsetting.update.handler;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.ReleaseNote;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;
import com.brirevan.appsetting.prefs.UpdatePreferences;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity14;
import com.brirevan.widget.phone.popup.bean.CustomBean14;

import java.util.HashMap;

/**
 * 功能：UpdateHandler默认实现
 */
public class DefaultUpdateHandler extends BaseUpdateHandler {

    private static DefaultUpdateHandler instance = null;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static DefaultUpdateHandler getInstance() {
        if (instance == null) {
            synchronized (DefaultUpdateHandler.class) {
                if (instance == null) {
                    instance = new DefaultUpdateHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkAppVersion(Context context,AppVersion appVersion) {
        verifyDownloadedApk(context, appVersion);
    }

    @Override
    public void handleCheckResult(Context context, AppVersion appVersion) {
        if (appVersion == null) {
            onUpdateChecked(false, context);//没有新版本
            return;
        }

        // Reported before any dialog logic, so the hook fires even if showUpdateDialog later
        // returns early.
        onUpdateChecked(true, context);//有更新

        if (2 == appVersion.getType()) {//强更
            LogUtil.i(" force update");
            showUpdateDialog(context, appVersion);
        } else {//正常
            showUpdateAlertIfNeeded(context, appVersion);
        }
    }

    /**
     * 检查用户设置是否满足更新条件，满足则提示更新
     */
    private void showUpdateAlertIfNeeded(Context context, AppVersion appVersion) {
        // Auto download needs both the wifi-only setting and a live wifi connection; otherwise the
        // once-a-day popup rule applies.
        boolean autoUpdate = UpdatePreferences.isWifiAutoUpdate(context)//设置了仅在wifi下自动更新
                && NetworkUtil.isWifiConnected(context);//wifi已连接
        if (autoUpdate) {//wifi自动更新
            startUpdateService(context, appVersion, new UpdateParam());
        } else {
            boolean isTodayAlerted = UpdatePreferences.isAlertShownToday(context);
            LogUtil.i("isUpdateAlertToday = " + isTodayAlerted);
            if (!isTodayAlerted) {//检测是否已经提示过更新
                // Marked before showing, so the day counts as alerted even if showUpdateDialog
                // returns early.
                UpdatePreferences.markAlertShownToday(context);
                showUpdateDialog(context, appVersion);
            }
        }
    }

    public void showUpdateDialog(Context context, AppVersion appVersion) {
        if (appVersion == null) {
            return;
        }

        // Returns without showing when fromJSON yields null for the release note text.
        ReleaseNote releaseNote = JsonUtil.fromJSON(appVersion.getReleaseNote(),
                ReleaseNote.class);
        if (releaseNote == null) {
            return;
        }

        // One extra slot holds the status line at index 0; 3 release lines give an array of 4 with
        // notes in slots 1 to 3.
        CharSequence[] content = new CharSequence[releaseNote.getRelease().size() + 1];
        boolean exists = AppUpdateUtil.isApkDownloaded(appVersion);
        String btnText;
        if (exists) {
            btnText = context.getString(R.string.watchsoft_upgrade_btn_string1);// 立即安装
            content[0] = context.getString(R.string.about_app_update_version_ready);
        } else {
            btnText = context.getString(R.string.watchsoft_upgrade_btn_string2);// 升级到
            content[0] = context.getString(R.string.about_app_update_version_not_ready)
                    + AppUpdateUtil.formatFileSize(appVersion.getSize());
        }
        for (int i = 0; i < releaseNote.getRelease().size(); i++) {
            content[i + 1] = releaseNote.getRelease().get(i);
        }

        // Forced versions hide the close button, leaving the action button or back, which finishes
        // all activities.
        boolean canClose = (2 == appVersion.getType()) ? false : true;
        boolean isDownloaded = exists;
        CustomBean14 customBean14 = CustomBean14.configCommon1(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.banner_find_newversion),
                context.getString(R.string.watchsoft_app_upgrade_title),
                content, btnText, new CustomBean14.OnActivityCallBack() {
                    @Override
                    public void onSingleClick(CustomActivity14 activity, View view) {
                        super.onSingleClick(activity, view);
                        // Passes the downloaded state captured when the popup was built; it is not
                        // rechecked at click time.
                        checkUpdateForNetwork(isDownloaded, context, appVersion);
                    }

                    @Override
                    public void onCloseClick(CustomActivity14 activity, View view) {
                        finishAllIfForced(appVersion.getType());
                        activity.finish();
                    }

                    @Override
                    public boolean onBackPressed(CustomActivity14 activity, HashMap bundle) {
                        finishAllIfForced(appVersion.getType());
                        activity.finish();
                        return false;
                    }
                });
        customBean14.setShowClose(canClose);
        PopupActivityManager.startActivity(context, customBean14);
    }


    @Override
    public void startUpdateWithParam(Context context, UpdateParam param, AppVersion appVersion) {
        // Direct install skips the existence test and calls installApk; otherwise the popup is
        // shown, both with the application context.
        if (param.isNeedDirectInstall()) {
            // 不检查 apk 是否存在
            installApk(context.getApplicationContext(), appVersion);
        } else {
            showUpdateDialog(context.getApplicationContext(), appVersion);
        }
    }
}
