/*
 * Drives the public-test update flow. After a version check it either downloads automatically on
 * Wi-Fi, shows one of two CustomBean13 popups, or acts on a choice the user made earlier. That
 * choice is kept in shared preferences under user_test_select: 0 means no choice yet, 1 is saved
 * by the Wi-Fi or download buttons, 2 by the traffic button and 3 by closing. The first-detection
 * time and the last seen version are stored beside it, and all three reset when a different
 * version string arrives. handleCheckResult enters through dealUpdateVersionUserTest, and
 * startUpdateWithParam enters userTestDone. Download, install and verification are delegated to
 * inherited methods.
 */
package com.brirevan.appsetting.update.updater;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.prefs.UpdatePreferences;
import com.brirevan.appsetting.behavior.UpdateBehavior;
import com.brirevan.appsetting.update.handler.BaseUpdateHandler;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.ReleaseNote;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.bean.CustomBean13;

import java.util.HashMap;

/**
 * 公测版本软件更新
 *
 */
public class UserTestUpdater extends BaseUpdateHandler {

    private static final String TAG = "Ghana";

    private static UserTestUpdater instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the constructor takes no
     * arguments, so a context must be passed to every method.
     */
    public static UserTestUpdater getInstance() {
        if (instance == null) {
            synchronized (UserTestUpdater.class) {
                if (instance == null) {
                    instance = new UserTestUpdater();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkAppVersion(Context context, AppVersion appVersion) {
        verifyDownloadedApk(context, appVersion);
    }

    @Override
    public void handleCheckResult(Context context, AppVersion appVersion) {
        // The inherited onUpdateChecked is told whether a version came back. Only a non-null
        // version continues into the public-test flow.
        if (appVersion == null) {
            onUpdateChecked(false, context);
            return;
        }
        onUpdateChecked(true, context);
        dealUpdateVersionUserTest(context, appVersion);
    }

    @Override
    public void startUpdateWithParam(Context context, UpdateParam updateParam, AppVersion appVersion) {
        userTestDone(context, updateParam, appVersion);
    }

    /***
     * 处理公测版本更新
     * @param context
     * @param appVersion
     */
    public void dealUpdateVersionUserTest(Context context, AppVersion appVersion) {
        if (context == null || appVersion == null) {
            LogUtil.e(TAG, "dealUpdateVersionUserTest context=" + context + " appVersion=" + appVersion);
            return;
        }

        //只要有新的版本，更新选择相关的标志位
        String lastVersion = ShareToolManger.getDefaultInstance(context).getString("user_test_last_version");
        // The stored choice and timer are reset only when the incoming version is non-empty and
        // differs from the stored one. For example, stored "2.1" and incoming "2.2" clears both; a
        // repeat of "2.1" keeps the earlier choice, including a 3 from closing.
        if (!TextUtils.isEmpty(appVersion.getVersion()) && !appVersion.getVersion().equals(lastVersion)) {
            ShareToolManger.getDefaultInstance(context).saveLong("user_test_first_check_time", 0);
            ShareToolManger.getDefaultInstance(context).saveInt("user_test_select", 0);
            ShareToolManger.getDefaultInstance(context).saveString("user_test_last_version", appVersion.getVersion());
        }

        //已经下载未安装
        if (AppUpdateUtil.isApkDownloaded(appVersion)) {
            // An APK that is already downloaded shows the install popup only while no choice is
            // stored. Choices 1, 2 and 3 leave it silent until a new version resets the flag.
            int select = ShareToolManger.getDefaultInstance(context).getInt("user_test_select", 0);
            if (select == 0) {
                showUserTestUpdateWifi(context, appVersion);
            }
        } else {
            // Automatic download needs both the Wi-Fi auto-update preference and a current Wi-Fi
            // connection, and it must still be inside the first-detection window.
            boolean isWifiNow = UpdatePreferences.isWifiAutoUpdate(context) && NetUtil.isWifiNet(context);
            if (isWifiNow && isInFirstCheckPeriod(context)) {
                //wifi下自动下载
                startUpdateService(context, appVersion, new UpdateParam());
            } else {
                //apk未下载，按用户的更新选择处理
                selectUserTestUpdate(context, appVersion);
            }
        }
    }

    /**
     * Returns true on the first call for a version and stores the current time as the start of the
     * window. Afterwards it stays true for six hours from that moment. For example, detection at T
     * gives true at T+5h and false at T+7h, which sends the flow to selectUserTestUpdate.
     */
    private boolean isInFirstCheckPeriod(Context context) {
        long firstTime = ShareToolManger.getDefaultInstance(context).getLong("user_test_first_check_time", 0L);
        long currentTime = System.currentTimeMillis();

        //初始状态，第一次检测到更新
        if (!(firstTime > 0)) {
            ShareToolManger.getDefaultInstance(context).saveLong("user_test_first_check_time", currentTime);
            return true;
        } else {
            //检测到更新超过6个小时
            if (currentTime - firstTime > 6 * 60 * 60 * 1000) {
                return false;
            } else {
                return true;
            }
        }
    }

    /***
     * 公测版本更新选择
     * @param appVersion
     */
    private void selectUserTestUpdate(Context context, AppVersion appVersion) {
        if (context == null || appVersion == null) {
            LogUtil.e(TAG, "userSelectUpdate context=" + context + " appVersion=" + appVersion);
            return;
        }

        int select = ShareToolManger.getDefaultInstance(context).getInt("user_test_select", 0);

        // With no stored choice, a mobile connection gets the two-button chooser and Wi-Fi gets
        // the single-button popup. With neither connection, nothing is shown.
        if (select == 0) {
            if (NetworkUtil.isCurrentMobileConnected(context)) {
                showUserTestUpdateSelect(context, appVersion);
            } else if (NetworkUtil.isWifiConnected(context)) {
                showUserTestUpdateWifi(context, appVersion);
            }
        } else if (select == 1) {
            // Choices 1 and 2 replay the earlier decision without a popup. Both turn on the
            // loading notification, and only choice 2 also sets acceptTraffic; choice 3 falls
            // through and does nothing.
            UpdateParam updateParam = new UpdateParam();
            updateParam.setShowLoadingNotification(true);
            startUpdateService(context, appVersion, updateParam);
        } else if (select == 2) {
            UpdateParam updateParam = new UpdateParam();
            updateParam.setShowLoadingNotification(true);
            updateParam.setAcceptTraffic(true);
            startUpdateService(context, appVersion, updateParam);
        }
    }


    /***
     * 公测版本更新弹窗（wifi下载或安装）
     * @param appVersion
     */
    public void showUserTestUpdateWifi(final Context context, final AppVersion appVersion) {
        if (context == null || appVersion == null) {
            LogUtil.e(TAG, "showUserTestUpdateWifi context=" + context + " appVersion=" + appVersion);
            return;
        }
        ReleaseNote releaseNote = JsonUtil.fromJSON(appVersion.getReleaseNote(), ReleaseNote.class);
        if (releaseNote == null) return;

        // Evaluated once when the popup is built and captured by the callbacks. The button
        // therefore keeps the mode the popup was shown in, either install or download.
        final boolean isInstall = AppUpdateUtil.isApkDownloaded(appVersion);

        StringBuilder content = new StringBuilder();
        String enter = context.getString(R.string.enter_char);
        String btn = context.getString(R.string.app_user_test_update_experience);
        content.append(context.getString(R.string.app_user_test_update_msg_tip) + enter);
        // The body is the tip line, the enter string, then the release notes separated by enter.
        // For example, notes "A" and "B" give tip, enter, "A", enter, "B".
        for (int i = 0; i < releaseNote.getRelease().size(); i++) {
            content.append(releaseNote.getRelease().get(i));
            //最后一条不加回车符
            if (i != releaseNote.getRelease().size() - 1) {
                content.append(enter);
            }
        }

        String title;
        if (isInstall) {
            title = String.format(context.getString(R.string.user_test_install_title), appVersion.getVersion());
        } else {
            title = String.format(context.getString(R.string.user_test_download_title), appVersion.getVersion());
        }

        CustomBean13 customBean13 = CustomBean13.configCommon1(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_test_banner),
                title,
                content.toString(),
                btn,
                new CustomBean13.OnActivityCallBack() {
                    @Override
                    public void onSingleClick(CustomActivity13 activity, View v) {
                        // In install mode the button installs without touching the stored choice.
                        // In download mode it stores choice 1 before starting the download.
                        if (isInstall) {
                            UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog_experience", appVersion);
                            installApk(context, appVersion);
                        } else {
                            UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog2_experience", appVersion);
                            ShareToolManger.getDefaultInstance(context).saveInt("user_test_select", 1);
                            UpdateParam updateParam = new UpdateParam(true, false, true);
                            startUpdateService(context, appVersion, updateParam);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onCloseClick(CustomActivity13 activity, View v) {
                        recordClose(activity);
                    }

                    @Override
                    public boolean onBackPressed(CustomActivity13 activity, HashMap intentParam) {
                        recordClose(activity);
                        return false;
                    }

                    // Close and back share this path. It stores choice 3, which stops later checks
                    // of the same version from showing popups or replaying a download.
                    private void recordClose(CustomActivity13 activity) {
                        ShareToolManger.getDefaultInstance(context).saveInt("user_test_select", 3);
                        if (isInstall) {
                            UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog_close", appVersion);
                        } else {
                            UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog2_close", appVersion);
                        }
                        activity.finish();
                    }
                });
        // The shown event is reported before the launch request, and its name depends on the same
        // install or download mode.
        if (isInstall) {
            UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog", appVersion);
        } else {
            UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog2", appVersion);
        }
        /**type为2时没有关闭按钮*/
        boolean isShowClose = true;
        if (2 == appVersion.getType()) {
            isShowClose = false;
        }
        // The existing type check removes only the close button. Back still runs recordClose, so
        // choice 3 can be stored even when the type is 2.
        customBean13.setShowClose(isShowClose);
        PopupActivityManager.startActivity(context,
                customBean13);
    }

    /***
     * 公测版本更新弹窗（选择下载方式）
     * @param context
     * @param appVersion
     */
    public void showUserTestUpdateSelect(final Context context, final AppVersion appVersion) {
        if (context == null || appVersion == null) {
            LogUtil.e(TAG, "showUserTestUpdateSelect context=" + context + " appVersion=" + appVersion);
            return;
        }
        ReleaseNote releaseNote = JsonUtil.fromJSON(appVersion.getReleaseNote(), ReleaseNote.class);
        if (releaseNote == null) return;
        StringBuilder content = new StringBuilder();
        String enter = context.getString(R.string.enter_char);
        String leftBtn = context.getString(R.string.app_user_test_update_traffic);
        String rightBtn = context.getString(R.string.app_user_test_update_wifi);
        // Unlike the Wi-Fi popup, this body starts with the download size line, because this popup
        // is only reached before any download exists.
        content.append(context.getString(R.string.about_app_update_version_not_ready) + AppUpdateUtil.formatFileSize(appVersion.getSize()) + enter + context.getString(R.string.app_user_test_update_msg_tip) + enter);
        for (int i = 0; i < releaseNote.getRelease().size(); i++) {
            content.append(releaseNote.getRelease().get(i));
            //最后一条不加回车符
            if (i != releaseNote.getRelease().size() - 1) {
                content.append(enter);
            }
        }

        // Always the download title, since selectUserTestUpdate calls this popup only on the
        // not-yet-downloaded path.
        String title = String.format(context.getString(R.string.user_test_download_title), appVersion.getVersion());

        CustomBean13 customBean13 = CustomBean13.configCommon3(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_test_banner),
                title,
                content.toString(),
                leftBtn,
                rightBtn,
                new CustomBean13.OnActivityCallBack() {
                    @Override
                    public void onCloseClick(CustomActivity13 activity, View v) {
                        recordCancel(activity);
                    }

                    @Override
                    public boolean onBackPressed(CustomActivity13 activity, HashMap intentParam) {
                        recordCancel(activity);
                        return false;
                    }

                    // The Wi-Fi and traffic buttons differ only in the stored choice, 1 versus 2,
                    // and in the second UpdateParam constructor argument.
                    @Override
                    public void onRightClick(CustomActivity13 activity, View v) {
                        UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog1_wifi", appVersion);
                        ShareToolManger.getDefaultInstance(context).saveInt("user_test_select", 1);
                        UpdateParam updateParam = new UpdateParam(true, false, true);
                        startUpdateService(context, appVersion, updateParam);
                        activity.finish();
                    }

                    @Override
                    public void onLeftClick(CustomActivity13 activity, View v) {
                        UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog1_traffic", appVersion);
                        ShareToolManger.getDefaultInstance(context).saveInt("user_test_select", 2);
                        UpdateParam updateParam = new UpdateParam(true, true, true);
                        startUpdateService(context, appVersion, updateParam);
                        activity.finish();
                    }

                    // Shared by close and back. It reports the cancel and stores choice 3, which
                    // makes selectUserTestUpdate do nothing for this version afterwards.
                    private void recordCancel(Activity activity) {
                        UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog1_close", appVersion);
                        //记录下更新选择-取消
                        ShareToolManger.getDefaultInstance(context).saveInt("user_test_select", 3);
                        activity.finish();
                    }
                });
        /**type为2时没有关闭按钮*/
        boolean isShowClose = true;
        if (2 == appVersion.getType()) {
            isShowClose = false;
        }
        customBean13.setShowClose(isShowClose);
        UpdateBehavior.reportSurveyEvent(context, "public_survey_dialog1", appVersion);
        PopupActivityManager.startActivity(context,
                customBean13);
    }

    /**
     * 公测版本下载完成后的处理
     *
     * @param context
     * @param appVersion
     */
    public void userTestDone(Context context, UpdateParam updateParam, AppVersion appVersion) {
        if (context == null || appVersion == null || updateParam == null) {
            LogUtil.e(TAG, "userTestDone context=" + context + " appVersion=" + appVersion + " updateParam = " + updateParam);
            return;
        }
        // The completion event is named after the stored choice. Choice 3 reports nothing.
        int select = ShareToolManger.getDefaultInstance(context).getInt("user_test_select", 0);
        if (select == 0) {
            UpdateBehavior.reportSurveyEvent(context, "public_survey_time_download_done", appVersion);
        } else if (select == 1) {
            UpdateBehavior.reportSurveyEvent(context, "public_survey_wifi_done", appVersion);
        } else if (select == 2) {
            UpdateBehavior.reportSurveyEvent(context, "public_survey_traffic_done", appVersion);
        }
        // Without direct install, the install popup is reshown only for choice 0 or 1; choices 2
        // and 3 finish with no popup. showUserTestUpdateWifi checks the downloaded state again
        // itself.
        if (updateParam.isNeedDirectInstall()) {
            //直接安装
            installApk(context, appVersion);
        } else {
            //弹窗选择安装
            if (select == 0 || select == 1) {
                showUserTestUpdateWifi(context, appVersion);
            }
        }
    }

}
