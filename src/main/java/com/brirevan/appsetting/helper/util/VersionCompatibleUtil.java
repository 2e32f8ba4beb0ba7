/*
 * Handles a pushed version-compatibility message: dealVersionCompatibleMessage parses the message
 * content into a VersionCompatible and chooses a notification or an in-app popup. Tip type 1 shows
 * the popup only while the app's own process is in the foreground. Type 0, a null type, an unknown
 * type, and type 1 in the background all fall back to the notification. The notification holds a
 * broadcast intent addressed to CompatibleReceiver, with extras under the EXTRA_ keys, which the
 * receiver must read back under the same names. The popup's confirm button opens the update page
 * when the message's type is 2.
 */
package com.brirevan.appsetting.helper.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.entities.net.update.VersionCompatible;
import com.brirevan.appsetting.receiver.CompatibleReceiver;
import com.brirevan.common.notifition.NotifyUtil;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.bean.CustomBean13;

import java.util.List;

/**
 * 版本兼容处理
 */
public class VersionCompatibleUtil {

    /**
     * The keys for the extras attached to the notification's broadcast intent; the receiving side
     * has to use the same strings.
     */
    public static final String EXTRA_VERSION_URL = "versionCompatible_versionUrl"; //广播传参使用
    public static final String EXTRA_VERSION = "versionCompatible_version";
    public static final String EXTRA_TIP = "versionCompatible_tip";
    public static final String EXTRA_TYPE = "versionCompatible_type";
    private static final String TAG = "version_compatible"; //用于Log中的Tag，读log方便查看定位
    public static Bitmap notifyBitmap;

    /**
     * 处理版本兼容消息
     *
     * @param context     上下文
     * @param imMessageData 消息对象
     */
    public static void dealVersionCompatibleMessage(Context context, ImMessageData imMessageData) {
        // A null result ends handling here, before any notification or popup is shown.
        VersionCompatible versionCompatible = JsonUtil.fromJSON(imMessageData.getMessage().getContent(), VersionCompatible.class);
        LogUtil.d(TAG, "versionCompatible=" + versionCompatible);
        if (versionCompatible == null) {
            LogUtil.e(TAG, "versionCompatible is null");
            return;
        }

        Integer tipType = versionCompatible.getTipType();
        if (tipType == null) {
            LogUtil.e(TAG, "versionCompatible.getTipType() is null");
            sendUpdateNotification(context, versionCompatible, imMessageData); //当type为null时，也以通知处理
            return;
        }

        // tipType is non-null at this point, so comparing it with int literals can unbox it
        // without a NullPointerException.
        if (tipType == 0) {
            // type为0时, 通知栏提示
            sendUpdateNotification(context, versionCompatible, imMessageData);
        } else if (tipType == 1) {
            // type为1时, 应用在前台则弹框提示
            if (isForeground(context)) {    //App是否处于前台：如果应用在前台，则显示升级弹框
                showUpgradePopup(context, versionCompatible);
            } else {
                sendUpdateNotification(context, versionCompatible, imMessageData);    //如果应用在后台：则做通知处理
            }
        } else {
            sendUpdateNotification(context, versionCompatible, imMessageData); //当type不在类型范围内，也以通知处理
        }
    }

    /**
     * App是否处于前台
     */
    public static boolean isForeground(Context context) {
        // A missing ActivityManager counts as background, which sends the message down the
        // notification path.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            // Only the process named exactly as the package is checked, and it must have
            // IMPORTANCE_FOREGROUND; a visible but lower importance counts as background.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process also counts as background.
        return false;
    }

    /**
     * 发送手表更新版本通知
     *
     */
    private static void sendUpdateNotification(Context context, VersionCompatible versionCompatible, ImMessageData imMessageData) {
        int FROM_GO_UPDATE = 1000;
        Intent intent = new Intent();
        intent.setAction("com.brirevan.settings.receiver.CompatibleReceiver");
        // The explicit component delivers the broadcast only to CompatibleReceiver in this app,
        // whatever the action string says.
        intent.setComponent(new ComponentName(context, CompatibleReceiver.class));
        intent.putExtra(EXTRA_VERSION_URL, versionCompatible.getVersionUrl());  //下载URL
        intent.putExtra(EXTRA_VERSION, versionCompatible.getAppMiniVersion());  //手表端最小部署版本
        intent.putExtra(EXTRA_TIP, versionCompatible.getTips());    //提示文字
        intent.putExtra(EXTRA_TYPE, versionCompatible.getType());   //指令类型

        // The notification title is the generic tip string and its text is the server's tips, the
        // same text the popup would show.
        NotifyUtil.buildBaseBroadcastIntentNotification(FROM_GO_UPDATE, imMessageData.getMessage().getWatchId(),
                context.getString(R.string.tip), versionCompatible.getTips(), intent)
                .setFilterKey(imMessageData.getDialogId(), imMessageData.getSyncKey())
                .show();
    }

    /**
     * App在前台显示升级弹框，消息传入的type为升级
     */
    public static void showUpgradePopup(Context context, VersionCompatible versionCompatible) {
        String tips = versionCompatible.getTips();
        // Builds a two-button popup: banner image, upgrade title and the server tips, with cancel
        // on the left and upgrade on the right.
        CustomBean13 bean = CustomBean13.configCommon3(BitmapFactory.decodeResource(context.getResources(), R.drawable.banner_find_new_version),
                context.getResources().getString(R.string.version_compatible_upgrade_title), tips,
                context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.version_compatible_upgrade),
                new CustomBean13.OnActivityCallBack() {

                    /**
                     * 左按钮默认处理：关闭弹框
                     */
                    @Override
                    public void onLeftClick(CustomActivity13 context, View view) {
                        super.onLeftClick(context, view);
                        context.finish();
                    }

                    /**
                     * 消息传入的type为升级
                     */
                    @Override
                    public void onRightClick(CustomActivity13 context, View view) {
                        super.onRightClick(context, view);
                        // type is separate from tipType: tipType chooses notification or popup,
                        // while type chooses what the confirm button does.
                        Integer type = versionCompatible.getType();
                        if (type == null) {
                            return;
                        }
                        // Only type 2 opens the update page; any other non-null type just closes
                        // the popup.
                        if (type.equals(2)) {
                            AppSettingApi.startUpdateInfoActivity(context); //跳转到应用更新页面
                        }
                        context.finish();
                    }
                });
        bean.setDescGravity(Gravity.CENTER);
        bean.setHintGravity(Gravity.CENTER);
        // The bean carries the layout and callbacks into the popup activity that
        // PopupActivityManager starts.
        PopupActivityManager.startActivity(context, bean);
    }

}
