/*
 * Shared update flow for UpdateHandler implementations. checkUpdateForNetwork uses whether the APK
 * is downloaded and the network state to choose between installing, asking about mobile data,
 * reporting no network, or starting UpdateService. Dialogs are built with DialogUtil on the top
 * activity from AppActivityManager and are not cancelable, so a button must be pressed. An
 * AppVersion of type 2 is treated as forced: declining, or pressing the no-network button,
 * finishes every activity through finishAllIfForced. verifyDownloadedApk and onUpdateChecked serve
 * subclasses, the first moving a downloaded APK whose signature fails and the second an empty
 * hook.
 */
package com.brirevan.appsetting.update.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brirevan.appsetting.model.imodel.verify.ApkSignatureChecker;
import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;
import com.brirevan.appsetting.model.imodel.update.UpdateService;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 功能：UpdateHandler实现的基类，主要功能为检测网络 -> 下载version -> 安装apk
 *
 */
public abstract class BaseUpdateHandler implements UpdateHandler {

    private static final String TAG = "Gabon";
    /**
     * Static, so one no-wifi dialog is shared by all handler instances; showNoWifiUpdateDialog
     * builds a new one only when this is null or no longer showing.
     */
    private static Dialog updateDialog;

    @Override
    public void startUpdateService(Context context, AppVersion appVersion, UpdateParam updateParam) {
        // Any null argument only logs an error; a null file path shows a download-error toast
        // instead of starting the service.
        if (context != null && appVersion != null && updateParam != null) {
            if (appVersion.getFilePath() != null) {
                Intent intent = new Intent(context, UpdateService.class);
                // The version goes as JSON text under version_info and the param under
                // update_param, the keys UpdateService receives.
                intent.putExtra("version_info", JsonUtil.toJSON(appVersion));
                intent.putExtra("update_param", updateParam);
                UpdateService.startUpdateService(context, intent);
            } else {
                ToastUtil.toastNormal(R.string.about_app_update_download_error, Toast.LENGTH_SHORT);
            }
        } else {
            LogUtil.e(TAG, "startUpdateService context=" + context + " appVersion=" + appVersion + " updateParam=" + updateParam);
        }
    }

    public void installApk(Context context, AppVersion appVersion) {
        if (context != null && appVersion != null) {
            AppUpdateUtil.installApk(context, appVersion);
        } else {
            LogUtil.e(TAG, "installApk context=" + context + " appVersion=" + appVersion);
        }
    }

    //true已下载，false没下载
    @Override
    public void checkUpdateForNetwork(boolean apkIsExist, Context context, AppVersion serverSideNewAppVersion) {
        // No connection is tested before mobile data, so the last branch means connected but not
        // on mobile data.
        if (!apkIsExist) {
            if (!NetworkUtil.isConnectToNet(context)) {
                showNoNetDialog(context, serverSideNewAppVersion);
            } else if (NetworkUtil.isCurrentMobileConnected(context)) {
                showWifiHintDialog(context, serverSideNewAppVersion);
            } else {
                UpdateParam updateParam = new UpdateParam();
                // That case downloads without asking, with direct install and a loading
                // notification set.
                updateParam.setNeedDirectInstall(true);
                updateParam.setShowLoadingNotification(true);
                startUpdateService(context, serverSideNewAppVersion, updateParam);
            }
        } else {
            // A downloaded APK is installed at once, with no network test.
            installApk(context, serverSideNewAppVersion);
        }
    }

    private void showNoNetDialog(final Context context, final AppVersion appVersion) {
        String title = context.getString(R.string.watch_wifi_hint);
        String content = context.getString(R.string.no_net_update_error);
        String button1 = context.getString(R.string.confirm);

        SingleBtnConfirmBean updateDialogSingleBtnBean = new SingleBtnConfirmBean(title, content, button1);
        updateDialogSingleBtnBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View v) {
                // For a forced update the only button closes every activity.
                finishAllIfForced(appVersion.getType());
                DialogUtil.dismissDialog(dialog);
            }
        });
        // Dialogs attach to the current top activity; context only supplies the strings.
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(activity, updateDialogSingleBtnBean, false);
        dialog.setCancelable(false);
        DialogUtil.showDialog(dialog);
    }

    public void showWifiHintDialog(final Context context, final AppVersion appVersion) {
        String title = context.getResources().getString(R.string.watch_wifi_hint);
        String content = context.getResources().getString(R.string.appset_update_nowifi);
        DoubleBtnConfirmBean updateDialogTwoBtnBean = new DoubleBtnConfirmBean(title, content, context.getString(R.string.cancel), context.getString(R.string.confirm));
        updateDialogTwoBtnBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                // Cancel on mobile data closes all activities for a forced update and only
                // dismisses otherwise.
                finishAllIfForced(appVersion.getType());
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                // Confirm starts the download over mobile data with all three UpdateParam
                // constructor flags set to true.
                UpdateParam updateParam = new UpdateParam(true, true, true);
                startUpdateService(context, appVersion, updateParam);
                DialogUtil.dismissDialog(dialog);
            }
        });
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmDialog(activity, updateDialogTwoBtnBean, false);
        dialog.setCancelable(false);
        DialogUtil.showDialog(dialog);
    }

    protected static void finishAllIfForced(int type) {
        // Any type other than 2 leaves activities open.
        if (2 == type) { //强制更新
            AppActivityManager.getInstance().finishAll();
        }
    }

    @Override
    public void showNoWifiUpdateDialog(final Context context, final AppVersion appVersion) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            String title = context.getResources().getString(R.string.watch_wifi_hint);
            String content = context.getResources().getString(R.string.app_updating_no_wifi_tips_content);
            DoubleBtnConfirmBean updateDialogTwoBtnBean = new DoubleBtnConfirmBean(title, content,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm));
            updateDialogTwoBtnBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
                @Override
                public void onLeftClick(Dialog dialog, View v) {
                    // Unlike showWifiHintDialog, cancel here never finishes activities, even for a
                    // forced version.
                    DialogUtil.dismissDialog(dialog);
                }

                @Override
                public void onRightClick(Dialog dialog, View v) {
                    UpdateParam updateParam = new UpdateParam(true, true, true);
                    startUpdateService(context, appVersion, updateParam);
                    DialogUtil.dismissDialog(dialog);
                }
            });
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            updateDialog = DialogUtil.makeDoubleBtnConfirmDialog(activity, updateDialogTwoBtnBean, false);
            updateDialog.setCancelable(false);
            DialogUtil.showDialog(updateDialog);
        }
    }


    /**
     * 在升级检测时去验证已下载过的APK的签名是否合法，不合法则移走
     *
     * @param applicationContext Context
     * @param serverSideNewAppVersionJson  服务器返回App Version
     */
    protected void verifyDownloadedApk(Context applicationContext, AppVersion serverSideNewAppVersionJson) {
        if (serverSideNewAppVersionJson != null) {
            String fullPath = AppUpdateUtil.getApkFilePath(serverSideNewAppVersionJson);
            if (AppUpdateUtil.isApkDownloaded(serverSideNewAppVersionJson)) {
                // Only a downloaded APK is checked, against the sign value from the server; a
                // mismatch moves it to the error directory.
                if (!ApkSignatureChecker.verifySignature(applicationContext, fullPath, serverSideNewAppVersionJson.getSign())) {
                    LogUtil.e(TAG, "checkAppLastVerFromNetToPopup --> " +
                            "升级检测时 检测到apk下载完成 但文件不合法");
                    AppUpdateUtil.moveApkToErrorDir(serverSideNewAppVersionJson);
                }
            }
        }
    }

    @Override
    public void checkUpdateFromActivity(Activity act, AppVersion appVersion) {
        // Gets apkIsExist from AppUpdateUtil.isApkDownloaded and runs the shared network flow with
        // the activity as context.
        checkUpdateForNetwork(AppUpdateUtil.isApkDownloaded(appVersion), act, appVersion);
    }

    /**
     * Empty here; DefaultUpdateHandler calls it with false for no new version and true otherwise.
     */
    protected void onUpdateChecked(boolean hasNewVersion, Context context) {
        // hook
    }
}
