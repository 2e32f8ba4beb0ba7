/*
 * Shows and edits notification preferences: switches for sound and vibration, a tip that names the
 * app, and a row that reports whether notifications are allowed for this app and opens the system
 * app-details screen when tapped. On create, the switches take their stored values before any
 * listener is attached. Each later switch change counts a behaviour event, saves the preference,
 * adjusts the notification channels on newer SDKs and confirms with a toast. The permission row is
 * refreshed on every resume, so it shows the current state after the user comes back from system
 * settings.
 */
package com.brirevan.appsetting.ui.activity.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.appsetting.R;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.NotificationChannelUtil;
import com.brirevan.common.notifition.NotifyHelper;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.switchbutton.SwitchButton;
import com.brirevan.widget.phone.toast.ToastUtil;

public class NotificationActivity extends BaseActivity
                                  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final static String  TAG = "NotificationActivity";

    SwitchButton voiceSwitch;
    SwitchButton vibrateSwitch;
    TitleBarView titleBar;
    TextView permissionStatusText;
    RelativeLayout permissionLayout;
    TextView tipDetailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_appset_notification);
        initView();
    }

    private void initView() {
        voiceSwitch = (SwitchButton) findViewById(R.id.sb_notify_voice);
        vibrateSwitch = (SwitchButton) findViewById(R.id.sb_notify_vibrate);
        titleBar = (TitleBarView) findViewById(R.id.titleBar_settingNotification_top);
        permissionStatusText = (TextView) findViewById(R.id.tv_app_setting_is_get_permission);
        permissionLayout = (RelativeLayout) findViewById(R.id.rl_app_setting_is_get_permission);
        tipDetailText = (TextView) findViewById(R.id.tv_notification_tip_detail);
        // Stored preferences decide the starting state of both switches.
        boolean isVoiceNotify = NotifyHelper.isVoiceNotify(this);
        boolean isVibrateNotify = NotifyHelper.isVibrateNotify(this);
        LogUtil.d(TAG, "isVoiceNotify:" + isVoiceNotify + " isVibrateNotify:" + isVibrateNotify);
        // The values are set before the listeners are attached below, so the initial state is not
        // counted or saved again as if the user had changed it.
        voiceSwitch.setCheckedNoAnim(isVoiceNotify);
        vibrateSwitch.setCheckedNoAnim(isVibrateNotify);

        // The title bar's left control simply closes this screen.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        permissionLayout.setOnClickListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);

        showNotificationTip();
    }

    private void showNotificationTip() {
        String appName = AppFunSupportUtil.getAppName(this);
        // The app name fills both placeholders of the tip string.
        String tipDetail = getString(R.string.setting_notification_tip, appName, appName);
        tipDetailText.setText(tipDetail);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The permission row is the only view that registers this click listener.
        if (R.id.rl_app_setting_is_get_permission == vId){
            openAppSettings();
        } else {
            LogUtil.v("Unknown click id...");
        }
    }

    @Override
    protected void releaseDialogs() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener and are told apart by view id.
        int id = buttonView.getId();
        LogUtil.d(TAG, "id:" + id + " isChecked:" +isChecked);
        if (R.id.sb_notify_voice == id){
            // The counted value is "1" when switched on and "0" when off. The preference is always
            // saved, but the channel sounds are changed only when the SDK level is 26 or above.
            BehaviorUtil.countEvent(NotificationActivity.this, "mobile_ring", String.valueOf(isChecked ? 1 : 0));
            NotifyHelper.setVoiceNotify(this, isChecked);
            if (Build.VERSION.SDK_INT >= 26){
                NotificationChannelUtil.changeChannelsSound(this, isChecked);
            }

            // The toast confirms the new state: the open text when the switch is on, the close
            // text when it is off.
            if (isChecked){
                ToastUtil.toastNormal(getText(R.string.app_setting_notification_open_ring), Gravity.CENTER, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.toastNormal(getText(R.string.app_setting_notification_close_ring), Gravity.CENTER, Toast.LENGTH_SHORT);
            }
        } else if (R.id.sb_notify_vibrate == id){
            // Same order as for sound: count the event, save the preference, then adjust the
            // channels only from SDK 26 on.
            BehaviorUtil.countEvent(NotificationActivity.this, "mobile_shake", String.valueOf(isChecked ? 1 : 0));
            NotifyHelper.setVibrateNotify(this, isChecked);
            if (Build.VERSION.SDK_INT >= 26){
                //Oreo版本后使用NotificationChannel
                NotificationChannelUtil.changeChannelsVibrate(this, isChecked);
            }

            // Same confirmation pattern as for sound, using the shake texts.
            if (isChecked){
                ToastUtil.toastNormal(getText(R.string.app_setting_notification_open_shake), Gravity.CENTER, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.toastNormal(getText(R.string.app_setting_notification_close_shake), Gravity.CENTER, Toast.LENGTH_SHORT);
            }
        } else {
            LogUtil.w("no this id.");
        }
    }

    private void openAppSettings(){
        // Below KitKat, updatePermissionStatus hides the row, so returning here leaves nothing
        // visible unhandled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // A package: URI that names this app makes the system open this app's own details page,
        // where its notifications can be switched.
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on resume rather than create, so a change made in system settings shows
        // as soon as the user returns.
        updatePermissionStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updatePermissionStatus(){
        // The KitKat boundary matches openAppSettings: the row is shown only where tapping it can
        // open settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            permissionLayout.setVisibility(View.VISIBLE);
            // The result picks between the open and closed labels.
            boolean isOpenReceiveMessageAccess = PermissionUtil.isNotificationEnabled(getApplicationContext());
            LogUtil.d(TAG, "receive message access:" + isOpenReceiveMessageAccess);
            if (isOpenReceiveMessageAccess) {
                permissionStatusText.setText(R.string.already_open);
            } else {
                permissionStatusText.setText(R.string.already_close);
            }
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }
}
