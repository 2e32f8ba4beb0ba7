/*
 * Decides whether to show a reminder that the IM push connection has been down, and shows it as a
 * popup activity. Callers record the disconnect time through setPushDisconnectedTime. checkAlert
 * can set a stored need-alert flag once per process. checkImAlert later runs either
 * checkAlertImmediately or checkAlertOnActivity on an io thread and opens the popup when the
 * chosen check returns true. State is shared through the default SharedTool store and the static
 * checked and alerted flags, and the popup callbacks write back the show count, day and never-show
 * choice that later checks read.
 */
package com.brirevan.appsetting.helper.common.imalert;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.brirevan.common.R;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.AppUtil;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.bean.CustomBean13;

import java.util.Calendar;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能：IM连接断开状态提醒管理类
 */
public class ImAlertManager {
    /**
     * Read by checkIMDisconnected; while true, the next check returns false and clears it.
     */
    private static final String DEVICE_SHUTDOWN = "DEVICE_SHUTDOWN";
    // SharePreference 是否展示IMF非持续连接提醒
    private static final String SYNC_PUSH_DIALOG_NEED_ALERT = "SYNC_PUSH_DIALOG_NEED_ALERT";
    /**
     * Holds the last disconnect time in milliseconds written by setPushDisconnectedTime; a stored
     * 0 is treated as no disconnect on record.
     */
    private static final String SYNC_PUSH_DISCONNECTED_KEY = "SYNC_PUSH_DISCONNECTED_KEY";

    /**
     * Prefix only: getNeverShowFlagKey appends the formatted version name, so a never-show choice
     * lasts until that name changes.
     */
    private static final String IM_ALERT_DIALOG_NEVER_SHOW = "never_show_im_alert_dialog";
    /**
     * Also suffixed with the version name, so the count of three popups is kept per version.
     */
    private static final String IM_ALERT_DIALOG_SHOW_COUNT = "im_alert_dialog_show_count";
    /**
     * Used without a version suffix and stores a DAY_OF_YEAR number.
     */
    private static final String IM_ALERT_DIALOG_TODAY_IS_SHOW = "im_alert_dialog_today_is_show";
    private static final String IM_ALERT_CHECK_BTN = "IM_ALERT_CHECK_BTN";
    private static final String IM_ALERT_CLOSE_BTN = "IM_ALERT_CLOSE_BTN";

    private static final String CHECK_DEVICE_SYS_SWITCH_SETTINGS_GUIDE = "check_device_sys_switch_settings_guide";

    // 是否已检查过
    private static volatile boolean checked = false;
    /**
     * Set when checkAlertImmediately consumes the flag, so the following checkAlertOnActivity call
     * returns false once and resets it.
     */
    private static volatile boolean alerted = false;

    // 在io线程检查是否需要弹出IM断开提醒框，应用在后台时不弹
    public static void checkImAlert(final Context context, boolean isAlertOnReceive) {
        // observeOn moves the callback to an RxJava io thread, so the SharedTool reads and the
        // background test run off the caller's thread.
        Observable.just(isAlertOnReceive).observeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isAlertOnReceive) {
                if (AppUtil.isAppRunOnBackground(context)) {
                    LogUtil.d("checkImAlert AppRunOnBackground!");
                    return;
                }
                // 立即检查或按Activity启动时的条件检查是否需要弹框提示
                boolean needAlert = false;
                // True takes the flag-only path; false also falls back to the full disconnect
                // rules.
                if (isAlertOnReceive) {
                    needAlert = checkAlertImmediately(context);
                } else {
                    needAlert = checkAlertOnActivity(context);
                }

                if (needAlert) {
                    showIMAlertDialog(context);
                }
            }
        });
    }


    private static void showIMAlertDialog(Context context) {
        // Returns before logging the show event or starting the popup on devices matched by
        // isOppoModelSDK.
        if (isOppoModelSDK()) {
            LogUtil.i("isOppoModelSDK");
            return;
        }
        LogUtil.i("showIMAlertDialog");
        final SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);

        String title = context.getResources().getString(R.string.msg_alert_titel);
        String imName = context.getResources().getString(AppFunSupportUtil.getAppNameId());
        String content = ResUtil.getString(context, R.string.msg_alert_content, imName);
        String contentBottom = context.getResources().getString(R.string.msg_alert_content_bottom);
        String leftText = context.getResources().getString(R.string.msg_alert_never_alert);
        String rightText = context.getResources().getString(R.string.msg_alert_check_btn_text);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("IM_ALERT_DIALOG_SHOW", "true");
        BehaviorUtil.customEvent(context, "showIMAlertDialog", eventMap);

        final Context appContext = context;
        // The callback captures sharedTool and appContext, which is the same Context passed in and
        // is used for the H5 page and count event.
        PopupActivityManager.startActivity(context, CustomBean13.configCommon6(ImageUtils.getBitmap(context.getResources(), R.drawable.ic_banner_message), title, content, contentBottom, leftText, rightText, new CustomBean13.OnActivityCallBack() {
            @Override
            public void onCreate(CustomActivity13 activity, HashMap bundle) {
                super.onCreate(activity, bundle);
                // Counting in onCreate ties the limit to popups actually created: a stored count
                // of 2 becomes 3, and checkIMDisconnected then refuses further popups for this
                // version.
                int dialogShowCount = sharedTool.getInt(getDialogShowCountKey());
                //保存显示次数
                sharedTool.saveInt(getDialogShowCountKey(), dialogShowCount + 1);
                //保存显示日期
                int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                sharedTool.saveInt(getTodayIsShowKey(), today);
            }

            @Override
            public void onCloseClick(CustomActivity13 activity, View view) {
                super.onCloseClick(activity, view);
                BehaviorUtil.clickEvent(activity, IM_ALERT_CLOSE_BTN);
            }

            @Override
            public void onLeftClick(CustomActivity13 activity, View v) {
                super.onLeftClick(activity, v);
                activity.finish();
                // Writes the version-scoped never-show flag, after which checkIMDisconnected
                // returns false for this version.
                sharedTool.saveBoolean(getNeverShowFlagKey(), true);
                BehaviorUtil.clickEvent(activity, IM_ALERT_CLOSE_BTN);
            }

            @Override
            public void onRightClick(CustomActivity13 activity, View v) {
                super.onRightClick(activity, v);
                activity.finish();
                // Builds the help page address through H5Api from the two fixed addresses and the
                // given number, then opens it in the common H5 activity.
                String url = H5Api.getH5UrlWithTimeStamp(appContext, 88,
                        "http://static.watch.example/watch/im_solve_v4/index.html",
                        "http://static.watch.example/watch/grey/im_solve_v4/index.html");
                H5Api.startCommonH5Activity(appContext, url);
                BehaviorUtil.countEvent(appContext, CHECK_DEVICE_SYS_SWITCH_SETTINGS_GUIDE, null);
                BehaviorUtil.clickEvent(activity, IM_ALERT_CHECK_BTN);
            }
        }));
    }


    /**
     * 是否是OPPO手机并且sdk版本不低于23
     */
    private static boolean isOppoModelSDK() {
        // Below API 23 the result is false whatever the device.
        if (DeviceUtil.getSDKVersionInt() < Build.VERSION_CODES.M) {
            return false;
        } else {
            return DeviceUtil.isOPPODevice();
        }
    }

    /**
     * 仅首次调用时检查IM是否断开，需要时记录弹框标识
     */
    public static synchronized void checkAlert(Context context) {
        // checked stays true for the life of the process, so only the first call can set the
        // need-alert flag; synchronized keeps two first calls from both running.
        if (checked) {
            return;
        } else {
            checked = true;
        }

        if (checkIMDisconnected(context)) {
            SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);
            // Only stores the flag; the popup waits until checkImAlert consumes it.
            sharedTool.saveBoolean(SYNC_PUSH_DIALOG_NEED_ALERT, true);
        }
    }

    public synchronized static boolean checkAlertImmediately(Context context) {
        SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);
        boolean propertyFileld = sharedTool.getBoolean(SYNC_PUSH_DIALOG_NEED_ALERT);
        if (propertyFileld) {
            alerted = true;
            // Clearing the stored flag makes it one-shot: a second call returns false until
            // checkAlert sets it again.
            sharedTool.saveBoolean(SYNC_PUSH_DIALOG_NEED_ALERT, false);
            LogUtil.i("IM Alert Check on checkAlertImmediately SYNC_PUSH_DIALOG_NEED_ALERT:true");
            return true;
        }
        return false;
    }

    /**
     * 在Activity中检查是否需要弹框，
     * 未记录弹框标识时需满足：
     * 1. 连接断开时间大于6小时
     * 2. 当前版本弹框次数少于3次
     * 3. 一天只能弹一次
     */
    public synchronized static boolean checkAlertOnActivity(Context context) {
        if (alerted) {
            alerted = false;
            return false;
        }

        SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);
        boolean propertyFileld = sharedTool.getBoolean(SYNC_PUSH_DIALOG_NEED_ALERT);
        // A pending flag wins over the time, count and day rules and is cleared as it is consumed.
        if (propertyFileld) {
            sharedTool.saveBoolean(SYNC_PUSH_DIALOG_NEED_ALERT, false);
            LogUtil.i("IM Alert Check on checkAlertOnActivity SYNC_PUSH_DIALOG_NEED_ALERT:true");
            return true;
        }

        // Without a flag the full rule set decides; nothing is recorded here, the popup's onCreate
        // does that.
        return checkIMDisconnected(context);
    }

    private static boolean checkIMDisconnected(Context context) {
        SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);
        boolean neverAlert = sharedTool.getBoolean(getNeverShowFlagKey());
        // Rules run in order: never-show, shutdown, disconnect age, show count, day. The first
        // failing rule returns false, and only the shutdown rule also changes stored state.
        if (neverAlert) {
            LogUtil.i("IM Alert Check on checkAlertOnActivity NEVER_SHOW_IM_ALERT_DIALOG:true");
            return false;
        }

        boolean deviceShutdown = sharedTool.getBoolean(DEVICE_SHUTDOWN);
        if (deviceShutdown) {
            // 关机时需要清除此标识, 不能弹提示框
            sharedTool.saveBoolean(DEVICE_SHUTDOWN, false);
            LogUtil.i("IM Alert Check on checkAlert DEVICE_SHUTDOWN:true");
            return false;
        }

        long now = System.currentTimeMillis();
        long lastDisconnected = sharedTool.getLong(SYNC_PUSH_DISCONNECTED_KEY);
        long period = now - lastDisconnected;
        LogUtil.i("connect period:" + period);
        // 60*60*1000*6 is 21,600,000 ms; a disconnect stored 7 hours ago gives 25,200,000, which
        // passes, while exactly 6 hours does not.
        if (lastDisconnected == 0 || period <= 60 * 60 * 1000 * 6) {//连接断开时间需要大于六小时触发提醒
            return false;
        }

        int dialogAlertSCount = sharedTool.getInt(getDialogShowCountKey());
        // Counts of 0, 1 or 2 prior popups for this version pass.
        if (dialogAlertSCount >= 3) {
            LogUtil.i("IM Alert Check on checkAlertOnActivity IM_ALERT_DIALOG_SHOW_COUNT >= 3");
            return false;
        }

        // 今天是否弹出过
        int alertDate = sharedTool.getInt(getTodayIsShowKey(), -1);
        // The -1 default never equals a DAY_OF_YEAR value (1 to 366), so with no stored day this
        // rule passes.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == alertDate) {
            LogUtil.i("IM Alert Check on checkAlert alerted today, alertDate: " + alertDate);
            return false;
        }

        return true;
    }

    // 记录推送连接断开的时间
    public static void setPushDisconnectedTime(Context context, long time) {
        // Overwrites any earlier time; storing 0 makes checkIMDisconnected return false until a
        // nonzero time is saved.
        ShareToolManger.getDefaultInstance(context).saveLong(SYNC_PUSH_DISCONNECTED_KEY, time);
    }


    private static String getNeverShowFlagKey() {
        return IM_ALERT_DIALOG_NEVER_SHOW + VersionUtil.getFormatVersionName();
    }

    private static String getDialogShowCountKey() {
        return IM_ALERT_DIALOG_SHOW_COUNT + VersionUtil.getFormatVersionName();
    }

    private static String getTodayIsShowKey() {
        return IM_ALERT_DIALOG_TODAY_IS_SHOW;
    }

}
