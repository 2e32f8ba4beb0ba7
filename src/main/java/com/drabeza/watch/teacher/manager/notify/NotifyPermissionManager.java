/*
 * Checks whether notifications are enabled and keeps the last status seen in shared preferences,
 * reporting each change. When notifications are off, it shows a popup only if no app version is
 * stored yet or the current version compares higher than the stored one. It saves the current
 * version first, so the popup appears at most once per version. The popup's open button opens the
 * system app-details screen. Close and back both record a cancel and call
 * checkShowNotifyPermissionTopTip.
 */
package com.drabeza.watch.teacher.manager.notify;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.drabeza.watch.teacher.R;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.bean.CustomBean13;

import java.util.HashMap;

public class NotifyPermissionManager {

    private static final String TAG = "NotifyPermissionManager";

    /**
     * 保存上一次的状态
     */
    private final static String KEY_NOTIFY_STATUS = "notify_permission_status";

    private final static String KEY_OLD_VERSION_NAME = "old_app_version_name_no_pre";

    public static void showOpenNotifyPopup(final Context context) {
        boolean currentNotifyStatus = PermissionUtil.isNotificationEnabled(context);
        boolean notifyStatus = ShareToolManger.getDefaultInstance(context).getBoolean(KEY_NOTIFY_STATUS);
        LogUtil.d(TAG, "showOpenNotifyPopup: save notifyStatus" + notifyStatus);
        // When the stored and current status differ, !notifyStatus equals the current status. For
        // example, stored false and now enabled records true and saves true.
        if (notifyStatus != currentNotifyStatus) {
            NotifyBehaviorTracker.trackNotifyStatus(context, !notifyStatus);
            ShareToolManger.getDefaultInstance(context).saveBoolean(KEY_NOTIFY_STATUS, !notifyStatus);
        }

        // Runs after the sync above, so a switch to enabled is still recorded before returning.
        if (currentNotifyStatus) {
            //当前状态开启
            LogUtil.d(TAG, "NotifyPermissionOpen");
            return;
        }
        String oldAppVersionName = ShareToolManger.getDefaultInstance(context).getString(KEY_OLD_VERSION_NAME);
        String appVersionName = VersionUtil.getFormatVersionName();
        LogUtil.d(TAG, "oldAppVersionName" + oldAppVersionName + "---" + "appVersionName" + appVersionName);
        // An empty stored version lets the popup through. Otherwise a compare result of zero or
        // below returns early: stored 2.2.0 with current 2.2.0 gives 0 and no popup, while current
        // 2.3.0 compares above 0 and continues.
        if (!TextUtils.isEmpty(oldAppVersionName)
                && VersionUtil.compare(appVersionName, oldAppVersionName) <= 0) {
            LogUtil.d(TAG, "当前版本低于或等于之前的，不用提示");
            return;
        }
        // Saved before the popup opens, so dismissing it still counts as shown for this version.
        ShareToolManger.getDefaultInstance(context).saveString(KEY_OLD_VERSION_NAME, appVersionName);

        showNotifyPopup(context);
    }

    private static void showNotifyPopup(final Context context) {
        Resources resources = context.getResources();
        String firstText = resources.getString(R.string.notify_first_line_text);
        String secondText = resources.getString(R.string.notify_second1_line_text);
        // The third line is a format string filled with the app's display name.
        String thirdText = resources.getString(
                R.string.notify_third_line_text,
                resources.getString(AppFunSupportUtil.getAppNameId()));
        String buttonText = resources.getString(R.string.notify_open_now_text);
        CustomBean13 bean = CustomBean13.configCommon4(
                ImageUtils.getBitmap(context.getResources(), R.drawable.ic_banner_message),
                firstText,
                secondText,
                thirdText,
                buttonText,
                new CustomBean13.OnActivityCallBack() {
                    @Override
                    public void onCloseClick(CustomActivity13 activity, View v) {
                        NotifyBehaviorTracker.trackNotesCancel(context);
                        // Close and back share this handling, so both dismiss paths record a
                        // cancel and request the top tip.
                        WeichatApi.checkShowNotifyPermissionTopTip(context);
                        activity.finish();
                    }

                    @Override
                    public void onSingleClick(CustomActivity13 activity, View v) {
                        NotifyBehaviorTracker.trackNotesOpen(context);
                        // The popup is finished before the settings screen is started, so it does
                        // not remain in the back stack.
                        activity.finish();
                        openAppSettings(context);
                    }

                    @Override
                    public boolean onBackPressed(CustomActivity13 activity, HashMap params) {
                        NotifyBehaviorTracker.trackNotesCancel(context);
                        WeichatApi.checkShowNotifyPermissionTopTip(context);
                        // Delegates to the default back handling after recording the cancel.
                        return super.onBackPressed(activity, params);
                    }
                });
        bean.setDescGravity(Gravity.CENTER);
        bean.setHintGravity(Gravity.CENTER);
        PopupActivityManager.startActivity(context, bean);
    }

    /**
     * 打开手机系统"应用程序信息"界面
     */
    private static void openAppSettings(Context context) {
        // Below API level 19 the open button only closes the popup and no settings screen opens.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        // A "package:" URI with this app's package name makes the settings screen show this app's
        // details.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        context.startActivity(intent);
    }

}
