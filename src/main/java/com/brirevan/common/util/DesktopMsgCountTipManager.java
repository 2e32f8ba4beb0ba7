package com.brirevan.common.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirevan.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面图标上的未读数角标。小米随通知设置，其它桌面通过角标广播设置。
 */
public class DesktopMsgCountTipManager {

    private static final String TAG = "DesktopMsgCountTipManager";
    private static volatile DesktopMsgCountTipManager instance;

    private DesktopMsgCountTipManager() {
    }

    public static DesktopMsgCountTipManager getInstance() {
        if (instance == null) {
            synchronized (DesktopMsgCountTipManager.class) {
                if (instance == null) {
                    instance = new DesktopMsgCountTipManager();
                }
            }
        }
        return instance;
    }

    public boolean isXIAOMIPlatform() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 设置桌面角标数（0 为清除）
     */
    public void setAppBadgeCount(Context context, int count) {
        if (isXIAOMIPlatform()) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * 小米桌面：角标数随通知带上
     */
    public void setXiaoMiBadgeCount(Notification notification, int count) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            LogUtil.w(TAG, "not a MIUI notification: " + e);
        }
    }
}
