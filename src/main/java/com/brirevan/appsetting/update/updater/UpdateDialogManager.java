/*
 * Decides whether to show the app-store update popup for a checked AppVersion, and builds that
 * popup. handleCheckResult reports the check and asks UpdatePreferences whether the alert was
 * already shown today; if it was not, it calls showUpdateDialog. showUpdateDialog parses the
 * release-note JSON, records today's showing, builds a CustomBean14 and launches it through
 * PopupActivityManager. The popup's download button and checkUpdateFromActivity both end in
 * AppUpdateUtil.openGooglePlayUpdate.
 */
package com.brirevan.appsetting.update.updater;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.prefs.UpdatePreferences;
import com.brirevan.appsetting.behavior.UpdateBehavior;
import com.brirevan.appsetting.update.handler.UpdateHandler;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.ReleaseNote;
import com.brirevan.appsetting.model.entities.net.update.UpdateParam;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity14;
import com.brirevan.widget.phone.popup.bean.CustomBean14;

import java.util.HashMap;

/**
 * 升级弹窗控制
 *
 */
public class UpdateDialogManager implements UpdateHandler {

    private static UpdateDialogManager instance;

    private Context mContext;

    public UpdateDialogManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates one shared instance with double-checked locking. Only the context passed on
     * the first call is stored; later callers get the same object, and their context argument is
     * ignored.
     */
    public static UpdateDialogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateDialogManager.class) {
                if (instance == null) {
                    instance = new UpdateDialogManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void showNoWifiUpdateDialog(Context context, AppVersion appVersion) {

    }

    @Override
    public void checkAppVersion(Context context, AppVersion appVersion) {

    }

    /**
     * A null version returns before anything is reported. Otherwise the "check" event is always
     * reported, but the popup appears only when UpdatePreferences says no alert was shown today.
     */
    @Override
    public void handleCheckResult(Context context, AppVersion appVersion) {
        if (appVersion == null) return;
        UpdateBehavior.reportAbroadVersion(context, appVersion, "check");
        boolean oneDayUpdateDialog = UpdatePreferences.isAlertShownToday(context);
        LogUtil.i("isUpdateAlertToday = " + oneDayUpdateDialog);
        if (!oneDayUpdateDialog) {
            showUpdateDialog(context, appVersion);
        }
    }

    @Override
    public void checkUpdateForNetwork(boolean isWifiConnected, Context context, AppVersion appVersion) {

    }

    @Override
    public void startUpdateWithParam(Context context, UpdateParam updateParam, AppVersion appVersion) {

    }

    /**
     * Goes straight to the store update with the given activity, skipping the once-a-day check and
     * the event reporting that handleCheckResult does.
     */
    @Override
    public void checkUpdateFromActivity(Activity activity, AppVersion appVersion) {
        AppUpdateUtil.openGooglePlayUpdate(appVersion, activity);
    }

    @Override
    public void startUpdateService(Context context, AppVersion appVersion, UpdateParam updateParam) {

    }

    /**
     * Callable directly as well as from handleCheckResult; a direct call bypasses the daily check
     * but still marks the alert as shown today.
     */
    public void showUpdateDialog(Context context, final AppVersion appVersion) {
        if (appVersion == null) return;
        ReleaseNote releaseNote = JsonUtil.fromJSON(appVersion.getReleaseNote(), ReleaseNote.class);
        // Release notes that fail to parse abort before the daily mark is written, so the popup
        // can still be tried again on the same day.
        if (releaseNote == null) return;
        // The mark is written before the popup is launched, so whatever the user does next,
        // handleCheckResult will not show it again today.
        UpdatePreferences.markAlertShownToday(context);
        // Row 0 holds the size line and the release notes follow it. For example, 3 release notes
        // give an array of 4, with note i stored at index i + 1.
        CharSequence[] listData = new CharSequence[releaseNote.getRelease().size() + 1];
        String confirm_btn = context.getString(R.string.watchsoft_upgrade_btn_string2);
        listData[0] = context.getString(R.string.about_app_update_version_not_ready) + AppUpdateUtil.formatFileSize(appVersion.getSize());
        for (int i = 0; i < releaseNote.getRelease().size(); i++) {
            listData[i + 1] = releaseNote.getRelease().get(i);
        }
        /**type为2时没有关闭按钮*/
        boolean isShowClose = true;
        if (2 == appVersion.getType()) {
            isShowClose = false;
        }
        // In the callback, only the single button reports click_download and opens the store.
        // Close and back simply finish the popup without recording any choice.
        CustomBean14 customBean14 = CustomBean14.configCommon1(BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_find_newversion)
                , context.getString(R.string.watchsoft_app_upgrade_title)
                , listData
                , confirm_btn
                , new CustomBean14.OnActivityCallBack() {
            @Override
            public void onSingleClick(CustomActivity14 activity, View v) {
                super.onSingleClick(activity, v);
                UpdateBehavior.reportAbroadVersion(context, appVersion, "click_download");
                AppUpdateUtil.openGooglePlayUpdate(appVersion, activity);
                activity.finish();
            }

            @Override
            public void onCloseClick(CustomActivity14 activity, View v) {
                activity.finish();
            }

            @Override
            public boolean onBackPressed(CustomActivity14 activity, HashMap intentParam) {
                activity.finish();
                return false;
            }
        });
        customBean14.setShowClose(isShowClose);
        PopupActivityManager.startActivity(context, customBean14);
        // The "dialog" event is reported after the launch request, and it is sent even when the
        // popup is later dismissed without action.
        UpdateBehavior.reportAbroadVersion(context, appVersion, "dialog");
    }

}
