/*
 * Settings screen that routes each list row to its target screen and records a behaviour event for
 * most rows. When the update feature is supported, it asks the server for the latest app version
 * and shows a red dot beside the version row. The result is kept in a static field, so a later
 * instance of the screen shows the dot at once, before its own request returns. Logout goes
 * through a two-button confirm dialog. Holding the logout text for five seconds opens a debug
 * screen through the router.
 */
package com.brirevan.appsetting.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.impl.update.UpdateServiceImpl;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.imodel.update.UpdateModel;
import com.brirevan.appsetting.ui.activity.about.AboutActivity;
import com.brirevan.appsetting.ui.activity.notification.NotificationActivity;
import com.brirevan.appsetting.ui.activity.update.UpdateInfoActivity;
import com.brirevan.appsetting.ui.widget.CircleDotView;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.IDebugService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

import rx.android.schedulers.AndroidSchedulers;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AppSettingActivity";
    TitleBarView titleBarView;
    TextView versionTip;
    CircleDotView updateDot;
    TextView logoutView;
    TextView notificationTip;

    private boolean isUpdateSupported;
    /**
     * Static, so the last result outlives this activity instance. The server reply replaces it
     * with a newer version or with null.
     */
    private static AppVersion latestVersion;
    private Dialog confirmDialog;
    /**
     * The delayed debug launch that is pending while the logout text is held down, or null when
     * none is pending.
     */
    private DebugLongPressTask debugTask;
    private Handler handler = new Handler();
    private RelativeLayout changePhoneItem,passwordItem,notificationItem,cancelAccountItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_app_setting);

        // Read before initView, because initView uses it to hide or show the version row.
        isUpdateSupported = AppFunSupportUtil.isSupportAppUpdate();

        initView();
        initIntentFilter();

        if (isUpdateSupported) {
            checkAppVersion();
        }
        // Draws the version row from whatever result is cached now. The request above may redraw
        // it later.
        updateVersionView(latestVersion != null);

        setupDebugTouch();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        updateDot = (CircleDotView) findViewById(R.id.cdv_app_setting_update_info);
        notificationTip = (TextView) findViewById(R.id.tv_notification_tip);
        titleBarView = (TitleBarView) findViewById(R.id.tbv_app_setting_top);
        versionTip = (TextView) findViewById(R.id.tv_check_new_version_tip);
        logoutView = (TextView) findViewById(R.id.tv_app_setting_item_logout);
        logoutView.setOnClickListener(this);
        changePhoneItem = (RelativeLayout) findViewById(R.id.rl_app_setting_item_change_phone);
        notificationItem = (RelativeLayout) findViewById(R.id.rl_app_setting_item_notification);
        notificationItem.setOnClickListener(this);
        passwordItem = (RelativeLayout) findViewById(R.id.rl_app_setting_item_password);
        passwordItem.setOnClickListener(this);
        findViewById(R.id.rl_app_setting_item_about).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
        // The version row and the about row form one rounded group. With both rows visible, the
        // top and bottom get separate corners; with the version row gone, the about row takes all
        // four corners.
        if (isUpdateSupported) {
            findViewById(R.id.rl_setting_check_new_version).setOnClickListener(this);
            findViewById(R.id.rl_setting_check_new_version).setBackgroundResource(R.drawable.bg_list_item_corner_top_selector);
            findViewById(R.id.rl_app_setting_item_about).setBackgroundResource(R.drawable.bg_list_item_corner_bottom_selector);
        } else {
            findViewById(R.id.rl_setting_check_new_version).setVisibility(View.GONE);
            findViewById(R.id.rl_app_setting_item_about).setBackgroundResource(R.drawable.bg_list_item_corner_all_selector);
        }
        // The dot starts hidden, and updateVersionView in onCreate decides whether it appears.
        updateDot.setVisibility(View.GONE);
        cancelAccountItem = (RelativeLayout) findViewById(R.id.rl_app_setting_item_cancel_account);
        cancelAccountItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, so the tip reflects a change made in the notification screen
        // or system settings.
        refreshNotificationTip();
    }

    private void refreshNotificationTip() {
        // On API level 19 and up, the tip shows whether the app's notifications are on; on older
        // versions it is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            notificationTip.setVisibility(View.VISIBLE);
            boolean isNotifyEnable = PermissionUtil.isNotificationEnabled(getApplicationContext());
            if (isNotifyEnable) {
                notificationTip.setText(R.string.already_open);
            } else {
                notificationTip.setText(R.string.already_close);
            }
        } else {
            notificationTip.setVisibility(View.GONE);
        }
    }

    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.im.core.reconnect");
        intentFilter.addAction("com.brirevan.im.core.connected");
        intentFilter.addAction("com.brirevan.im.core.connect_fail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending debug launch, so it cannot fire after the screen leaves the
        // foreground.
        removeCallbacks();
    }

    @Override
    protected void onDestroy() {
        // Cancels subscriptions registered under this screen's tag.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
        super.onDestroy();
    }

    @Override
    protected void releaseDialogs() {
        // Dismisses the logout confirm dialog if one was created.
        DialogUtil.dismissDialog(confirmDialog);
    }
    /**
     * This method is to check if you have a new version or not
     */
    private void checkAppVersion() {
        UpdateModel updateService = new UpdateServiceImpl(this);
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(this);
        // Without a mobile account there is no ID to send, so no request is made and the cached
        // result stands.
        if (null == mobileAccount) {
            return;
        }
        // The reply is handled on the main thread because it updates views.
        updateService.requestAppVersion(mobileAccount.getMobileId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<AppVersion>() {
                    @Override
                    public void onNext(AppVersion appVersion) {
                        LogUtil.i("update appVersion = " + appVersion);
                        // A non-null reply means a newer version exists. Null clears both the
                        // cache and the dot.
                        if (appVersion != null) {
                            LogUtil.i("has new appVersion");
                            latestVersion = appVersion;
                            updateVersionView(true);
                        } else {
                            LogUtil.i("no appVersion");
                            latestVersion = null;
                            updateVersionView(false);
                        }
                    }
                    // Errors are only logged, and the row keeps its current state.
                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.e("e: " + e + ", codeWapper: " + codeWapper);
                    }
                });
    }

    /**
     * If true, shows the update text and a red dot. If false, hides the dot and shows the
     * formatted installed version name.
     */
    private void updateVersionView(boolean isShow) {
        if(isShow){
            versionTip.setText(R.string.app_setting_version);
            updateDot.setVisibility(View.VISIBLE);
            updateDot.setColor(Color.parseColor("#ff4444"));
        }else{
            updateDot.setVisibility(View.GONE);
            versionTip.setText(VersionUtil.getFormatVersionName(this));
        }
    }

    /**
     * Each branch matches one clickable view set up in initView, and most also record a named
     * click event. Back and cancel-account record none.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rl_app_setting_item_notification) {// notification
            startToActivity(NotificationActivity.class);
            BehaviorUtil.clickEvent(getApplicationContext(), "msg_notification_btn");
        } else if (vid == R.id.rl_app_setting_item_password) // change password
        {
            AccountInfoApi.startModifyPasswordActivity(this);
            BehaviorUtil.clickEvent(getApplicationContext(), "update_password_btn");
        } else if (vid == R.id.rl_app_setting_item_change_phone) { //change phone
            AccountInfoApi.startChangePhoneActivity(this, 1);
            BehaviorUtil.clickEvent(getApplicationContext(), "change_phone_btn");
        } else if (vid == R.id.rl_setting_check_new_version) {// app update
            // Passes the cached result, which may be null when no update is known.
            openUpdateInfo(this,latestVersion);
            BehaviorUtil.clickEvent(getApplicationContext(), "update_app_version_btn");
        } else if (vid == R.id.rl_app_setting_item_about) {// about
            startToActivity(AboutActivity.class);
            BehaviorUtil.clickEvent(getApplicationContext(), "about_btn");
        } else if (vid == R.id.tv_app_setting_item_logout) {// logout
            showLogoutDialog();
            BehaviorUtil.clickEvent(getApplicationContext(), "logout_btn");
        } else if (vid == R.id.iv_titleBarView_left){ // btn_back
            finish();
        } else if (vid == R.id.rl_app_setting_item_cancel_account) {
            startCancelAccount(this);
        }else {
            LogUtil.w("no this id.");
        }
    }

    /**
     * 跳转到用户注销界面
     */
    private void startCancelAccount(Context context) {
        AccountInfoApi.skipCancellationMainActivity(context);
    }

    /**
     * With a version, saves its JSON under the newVersionContent key and also passes it as the
     * version_info extra. With null, UpdateInfoActivity starts without the extra and the saved
     * value is left untouched.
     */
    private void openUpdateInfo(Context context, AppVersion appVersion) {
        Intent intent = new Intent();
        if (appVersion != null) {
            ShareToolManger.getDefaultInstance(context).saveString("newVersionContent",JsonUtil.toJSON(appVersion));
            intent.putExtra("version_info",JsonUtil.toJSON(appVersion));
        }
        intent.setClass(context, UpdateInfoActivity.class);
        context.startActivity(intent);
    }

    private void showLogoutDialog() {
        String title = ResUtil.getString(this,R.string.appset_logout_title);
        String content = getResources().getString(R.string.appset_logout_hint);
        // The left button carries the cancel text and the right one the confirm text, which
        // matches the listener below: left dismisses, right logs out.
        String confirmBtnText = ResUtil.getString(this,R.string.cancel);
        String cancelBtnText = ResUtil.getString(this,R.string.confirm);
        DoubleBtnConfirmBean doubleBtnConfirmBean = new DoubleBtnConfirmBean(title, content, confirmBtnText, cancelBtnText);

        doubleBtnConfirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {//取消退出
                DialogUtil.dismissDialog(dialog);
                //用户注销账号统计取消退出
                BehaviorUtil.countEvent(AppSettingActivity.this, "cancel_logout", null);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {//确认退出
                //用户注销账号统计成功
                BehaviorUtil.countEvent(AppSettingActivity.this, "confirm_logout", null);
                DialogUtil.dismissDialog(dialog);
                try {
                    // If the account component is not present, the failure is logged and the user
                    // stays on this screen.
                    Router.getService(MobileAccountApi.class).loginOutToLogin(AppSettingActivity.this);
                } catch (ComponentNotFoundException e) {
                    LogUtil.w(TAG, "loginOut fail", e);
                }
            }
        });
        // The dialog is kept in a field so releaseDialogs can dismiss it.
        confirmDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, doubleBtnConfirmBean, false);
        DialogUtil.showDialog(confirmDialog);
    }

    private void startToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }


    /**
     * Runs once the five-second hold finishes. It clears its own reference first, then asks the
     * debug component to open its screen.
     */
    private class DebugLongPressTask implements Runnable {
        @Override
        public void run() {
            removeCallbacks();
            try {
                Router.getService(IDebugService.class).startDebugActivity(AppSettingActivity.this, 1);
            } catch (ComponentNotFoundException e) {
                LogUtil.w(TAG, "startDebugActivity fail", e);
            }
        }
    }

    /**
     * Safe to call when nothing is pending, and it resets debugTask so the next press starts
     * fresh.
     */
    private void removeCallbacks() {
        if (debugTask != null) {
            handler.removeCallbacks(debugTask);
            debugTask = null;
        }
    }

    /**
     * Hidden debug entry on the logout text: press and hold it to start the timer.
     */
    private void setupDebugTouch() {
        logoutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        debugTask = new DebugLongPressTask();
                        // Example: press at t=0 and keep holding without lifting; at t=5000 ms the
                        // debug screen opens.
                        handler.postDelayed(debugTask, 5000);
                        break;
                    // Moving the finger keeps the timer running, so a slight drift still counts as
                    // a hold.
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // Lifting the finger, a cancel, or any other action stops the pending launch
                    // before five seconds pass.
                    case MotionEvent.ACTION_UP:
                    default:
                        removeCallbacks();
                        break;
                }
                // Returning false leaves the event unconsumed, so a normal tap still reaches
                // onClick and opens the logout dialog.
                return false;
            }
        });
    }

}
