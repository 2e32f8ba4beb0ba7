package com.drabeza.watch.teacher.ui.widget.notifition;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知分发：把通知交给系统显示。带会话id与消息同步key的通知，同一会话里不早于已显示过的消息时不再显示
 */
public class NotificationDispatcher {

    private static final String TAG = "NotificationDispatcher";

    private static final NotificationDispatcher INSTANCE = new NotificationDispatcher();

    /**
     * 各会话已显示通知的最大同步key
     */
    private final Map<Long, Long> shownSyncKeys = new HashMap<>();

    public static NotificationDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 分发前的回调，可在显示前修改通知
     */
    public interface NotificationCallback {
        void onNotification(@NonNull Notification notification);
    }

    public void dispatchNotification(Context context, Notification notification, int notificationId,
                                     long dialogId, long syncKey, boolean sendImmediately,
                                     NotificationCallback callback) {
        if (!shouldShow(dialogId, syncKey)) {
            return;
        }
        callback.onNotification(notification);
        notifyNow(context, notification, notificationId);
    }

    public void showNotification(Context context, Notification notification, int notificationId,
                                 long dialogId, long syncKey, boolean sendImmediately) {
        if (!shouldShow(dialogId, syncKey)) {
            return;
        }
        notifyNow(context, notification, notificationId);
    }

    private synchronized boolean shouldShow(long dialogId, long syncKey) {
        if (dialogId == 0 || syncKey == 0) {
            return true;
        }
        Long shown = shownSyncKeys.get(dialogId);
        if (shown != null && syncKey <= shown) {
            LogUtil.i(TAG, "notification of dialog " + dialogId + " already shown, syncKey:" + syncKey);
            return false;
        }
        shownSyncKeys.put(dialogId, syncKey);
        return true;
    }

    private void notifyNow(Context context, Notification notification, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "NotificationManager is null");
            return;
        }
        manager.notify(notificationId, notification);
    }
}
