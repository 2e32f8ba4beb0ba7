/*
 * Shows whether a newer app version exists, with its release notes, an update button whose label
 * follows the download state, and a switch for automatic updates on Wi-Fi. The version arrives as
 * JSON in the intent extra version_info. When it parses, the new-version panel is shown; otherwise
 * the no-new-version panel is shown and checkUpdate is asked for release notes to fill it.
 * Download progress reaches the screen as UpdateStatus events on the EventBus, which is registered
 * in onCreate and unregistered in onDestroy. The same status is also read from UpdateService on
 * each resume, and the static isForeground flag records whether the screen is between onResume and
 * onPause.
 */
package com.brirevan.appsetting.ui.activity.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.appsetting.helper.util.AppUpdateUtil;
import com.brirevan.appsetting.update.handler.UpdateHandler;
import com.brirevan.appsetting.prefs.UpdatePreferences;
import com.brirevan.appsetting.behavior.UpdateBehavior;
import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.impl.update.UpdateServiceImpl;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.ReleaseNote;
import com.brirevan.appsetting.model.entities.net.update.UpdateStatus;
import com.brirevan.appsetting.model.imodel.update.UpdateModel;
import com.brirevan.appsetting.model.imodel.update.UpdateService;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.listitem.switchs.SubtitleSwitchListItem;
import com.brirevan.widget.phone.switchbutton.SwitchButton;
import com.brirevan.widget.utils.util.AccessibilityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    RelativeLayout newVersionLayout;
    RelativeLayout noNewVersionLayout;
    TextView noNewVersionText;
    TextView updateTitleText;
    TextView updateContentText;
    TextView updateButton;
    SubtitleSwitchListItem autoUpdateItem;
    TextView newVersionContentText;

    SwitchButton autoUpdateSwitch;
    /**
     * Built from the parsed version. handleUpdateClick checks it for null before starting the
     * network check.
     */
    private UpdateHandler updateHelper;
    /**
     * Null when the extra does not parse into a version. In that case onResume skips the button
     * refresh, and only the no-new-version panel is shown.
     */
    private AppVersion appVersion;

    private UpdateModel updateApi;
    /**
     * Public and static, so it is shared by all instances. It is true from onResume until onPause.
     */
    public static boolean isForeground;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_update_info);
        // This registration is paired with the unregister in onDestroy. Between the two,
        // onEventBusData receives posted UpdateStatus objects on the main thread.
        EventBus.getDefault().register(this);

        initView();
        initData();
        setUpdateItemText();
    }

    private void initView() {
        noNewVersionLayout = (RelativeLayout) findViewById(R.id.rl_has_no_new_version);
        newVersionLayout = (RelativeLayout) findViewById(R.id.rl_has_new_version);
        noNewVersionText = (TextView) findViewById(R.id.tv_no_new_version);
        updateTitleText = (TextView) findViewById(R.id.tv_update_title);
        updateContentText = (TextView) findViewById(R.id.tv_update_content);
        updateButton = (TextView) findViewById(R.id.tv_update);
        autoUpdateItem = (SubtitleSwitchListItem) findViewById(R.id.rl_update_version);
        // The switch comes from inside the list item. Its id, sb_item_switch, is what
        // onCheckedChanged tests.
        autoUpdateSwitch = autoUpdateItem.getSwitchButton();
        newVersionContentText = (TextView) findViewById(R.id.tv_new_version_content);
        updateButton.setOnClickListener(this);
        this.findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        autoUpdateSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 注意本方法必须放在initVIew方法的后面，不然rl_update_version会为空
     */
    private void initData() {
        updateApi = new UpdateServiceImpl(this);
        // 初始化自动更新的开关状态
        autoUpdateSwitch.setCheckedNoAnim(UpdatePreferences.isWifiAutoUpdate(this));

        String appversionjson = getIntent().getStringExtra("version_info");
        // The parse result chooses the panel below: a non-null version shows its details, and null
        // falls through to the server check.
        appVersion = JsonUtil.fromJSON(appversionjson, AppVersion.class);
        updateHelper = AppUpdateUtil.createUpdateProvider(UpdateInfoActivity.this, appVersion);
        if (appVersion != null) {
            // Only publish type 1 reports the survey entry event; other types show the panel
            // without reporting it.
            if (appVersion.getPublishType() == 1) {
                UpdateBehavior.reportSurveyEvent(this,
                        "public_survey_enter_update", appVersion);
            }
            showNewVersion(appVersion);
        } else {
            showNoNewVersion();
        }
    }

    private void setUpdateItemText() {
        autoUpdateItem.setContent1Text(getString(R.string.appset_update_item_content));
        autoUpdateItem.setTitleText(getString(R.string.appset_update_item_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        LogUtil.i("onResume");
        // With no version there is no new-version button to keep in step, so the status is not
        // applied.
        if (appVersion == null) {
            return;
        }
        // Reading the current status here catches download progress that happened while the screen
        // was paused, and so missed any visible update.
        updateButtonState(UpdateService.getUpdateStatus());
    }

    private void handleUpdateClick(final Context context) {
        final boolean isApkDownloaded = AppUpdateUtil
                .isApkDownloaded(appVersion);
        // The survey click is reported only for type 1 when the APK is not yet on disk. For
        // example, type 1 with a downloaded APK reports nothing.
        if (appVersion.getPublishType() == 1 && !isApkDownloaded) {
            UpdateBehavior.reportSurveyEvent(this,
                    "public_survey_click_update", appVersion);
        }
        if (updateHelper != null) {
            // The downloaded flag computed above is handed on together with the version.
            updateHelper.checkUpdateForNetwork(isApkDownloaded, context, appVersion);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusData(UpdateStatus updateStatus) {
        LogUtil.i("updateStatus = " + updateStatus);
        updateButtonState(updateStatus);
    }

    /**
     * Null statuses are ignored. A downloaded APK overrides every status and shows "update now"
     * with the button enabled. Otherwise the status switch below picks the label and whether the
     * button can be clicked.
     */
    private void updateButtonState(UpdateStatus updateStatus) {
        if (updateStatus == null) {
            return;
        }

        //apk已经下载完成，直接显示立即更新
        if (AppUpdateUtil.isApkDownloaded(appVersion)) {
            updateButton.setText(getString(R.string.appset_update_now));

            updateButton.setEnabled(true);
            updateButton.setClickable(true);
            return;
        }

        switch (updateStatus.getStatus()) {
            case UpdateService.STATUS_IDLE:
                updateButton.setText(R.string.appset_updateing_start);

                updateButton.setEnabled(true);
                updateButton.setClickable(true);
                break;

            // On success the button is enabled, and the label is chosen by checking again whether
            // the APK is on disk.
            case UpdateService.STATUS_SUCCESS:
                updateButton.setEnabled(true);
                updateButton.setClickable(true);
                if (AppUpdateUtil.isApkDownloaded(appVersion)) {
                    updateButton.setText(getString(R.string.appset_update_now));
                } else {
                    updateButton.setText(R.string.appset_updateing_start);
                }
                break;

            case UpdateService.STATUS_FAILED:

                // A failed status shows the interrupted label only when it is flagged to show a
                // notification; otherwise the start label is restored. Either way the button can
                // be clicked again.
                if (!updateStatus.isShowNotification()) {
                    updateButton.setText(R.string.appset_updateing_start);
                } else {
                    updateButton.setText(R.string.appset_update_interrupt);
                }

                updateButton.setEnabled(true);
                updateButton.setClickable(true);
                break;

            // Downloading is the only status that disables the button, so a second click cannot
            // start another download while one runs.
            case UpdateService.STATUS_DOWNLOADING:
                updateButton.setText(R.string.appset_updateing);
                updateButton.setEnabled(false);
                updateButton.setClickable(false);
                break;

            default:
                LogUtil.w("unknown update Status:" + updateStatus.getStatus());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_update) {
            handleUpdateClick(this);

        } else if (id == R.id.iv_titleBarView_left) {
            finish();

        } else {
            LogUtil.w("unknown onClick");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the auto-update switch counts the event and saves the preference. The accessibility
        // announcement below is sent for any switch that calls this method.
        if (id == R.id.sb_item_switch) {
            BehaviorUtil.countEvent(UpdateInfoActivity.this, "wifi_auto_update_btn", String.valueOf(isChecked ? 1 : 0));
            UpdatePreferences.setWifiAutoUpdate(this, isChecked);
        }
        LogUtil.d("UpdateInfoActivity isChecked = " + isChecked);
        // Announces the opened or closed auto-update text for the switch. The value 4 is passed
        // through unchanged.
        AccessibilityUtils.SendAndHandleAccessibilityEvent(this, autoUpdateSwitch,
                isChecked, 4,
                getString(R.string.opened_auto_update),
                getString(R.string.closed_auto_update));
    }

    private void showNewVersion(AppVersion appVersion) {
        setUpdateButtonText(appVersion);
        newVersionLayout.setVisibility(View.VISIBLE);
        noNewVersionLayout.setVisibility(View.GONE);

        // The release note is itself a JSON string inside the version object, so it is parsed a
        // second time here.
        ReleaseNote releaseNote =
                JsonUtil.fromJSON(appVersion.getReleaseNote(), ReleaseNote.class);
        // The version gets a V prefix; for example, version 2.1.0 is shown as V2.1.0 in the title.
        String versionText = "V" + appVersion.getVersion();
        String versionTitle = getString(R.string.app_setting_new_version, versionText);
        updateTitleText.setText(versionTitle);
        // The text is a heading line followed by each release entry on its own line. For example,
        // entries a and b give heading, a, b, each ending in a newline. If the notes are missing,
        // only the heading is shown.
        StringBuffer content = new StringBuffer();
        content.append(getString(R.string.app_setting_new_version1));
        content.append("\n");
        if (releaseNote != null && releaseNote.getRelease() != null) {
            for (int index = 0; index < releaseNote.getRelease().size(); index++) {
                content.append(releaseNote.getRelease().get(index));
                content.append("\n");
            }
        }
        updateContentText.setText(content);
    }

    private void setUpdateButtonText(AppVersion appVersion) {
        if (AppUpdateUtil.isApkDownloaded(appVersion)) {
            updateButton.setText(getString(R.string.appset_update_now));
        } else {
            updateButton.setText(getString(R.string.appset_updateing_start));
        }
    }


    private void showNoNewVersion() {
        newVersionLayout.setVisibility(View.GONE);
        noNewVersionLayout.setVisibility(View.VISIBLE);

        String noNewVersion =
                getString(R.string.app_setting_no_new_version, VersionUtil.getFormatVersionName());
        noNewVersionText.setText(noNewVersion);


        // Results are observed on the main thread because onNext writes to views. The result's
        // toString is treated as release-note JSON.
        updateApi.checkUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                super.onNext(result);
                if (result != null) {
                    setNoNewVersionContent(result.toString());
                } else {
                    LogUtil.e("object == null");
                }
            }

            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                super.onHttpError(e, codeWapper);
                LogUtil.e("onHttpError " + e);
            }
        });
    }

    private void setNoNewVersionContent(String resultinfo) {
        StringBuffer content = new StringBuffer();
        // An empty result leaves the text untouched. A non-empty result that does not parse into
        // release notes sets empty text, because content stays empty.
        if (!TextUtils.isEmpty(resultinfo)) {
            ReleaseNote releaseNote =
                    JsonUtil.fromJSON(resultinfo, ReleaseNote.class);
            if (releaseNote != null && releaseNote.getRelease() != null) {
                content.append(getString(R.string.app_setting_new_version1));
                content.append("\n");
                for (int index = 0; index < releaseNote.getRelease().size(); index++) {
                    content.append(releaseNote.getRelease().get(index));
                    content.append("\n");
                }
            }

            // This view is looked up in initView; the null check covers a layout in which it
            // cannot be found.
            if (newVersionContentText != null) {
                newVersionContentText.setText(content);
            }
        }
    }

    @Override
    protected void releaseDialogs() {
    }
}
