package com.brirevan.common.notifition;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 统一发通知：同一条消息（会话 id + syncKey）只通知一次；非立即的通知稍等片刻再发，
 * 期间同一通知 id 的新通知替换旧的，连续来消息时只响一次。
 */
public class SyncNotificationManager {

    private static final String TAG = "SyncNotificationManager";
    /** 非立即通知的合并等待时间 */
    private static final long MERGE_DELAY_MS = 500L;
    /** 记住多少条已通知的消息 */
    private static final int MAX_NOTIFIED_KEYS = 200;

    private static volatile SyncNotificationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> notifiedKeys = new LinkedHashSet<>();
    /** 每个通知 id 一个令牌，用来撤掉该 id 还没发出的通知 */
    private final Map<Integer, Object> tokens = new HashMap<>();

    private SyncNotificationManager() {
    }

    public static SyncNotificationManager getSyncNotificationManager() {
        if (instance == null) {
            synchronized (SyncNotificationManager.class) {
                if (instance == null) {
                    instance = new SyncNotificationManager();
                }
            }
        }
        return instance;
    }

    public void showNotification(Context context, Notification notification, int notificationId, long dialogId,
                                 long syncKey, boolean immediately) {
        showNotification(context, notification, notificationId, dialogId, syncKey, immediately, null);
    }

    /**
     * @param dialogId    会话 id，与 syncKey 一起标识一条消息；都为 0 时不去重
     * @param immediately 是否立即发出
     * @param callback    发出前对通知做最后的修改
     */
    public void showNotification(Context context, final Notification notification, final int notificationId,
                                 long dialogId, long syncKey, boolean immediately, final NotificationCallback callback) {
        if (notification == null) {
            return;
        }
        if ((dialogId != 0 || syncKey != 0) && !remember(dialogId + ":" + syncKey)) {
            LogUtil.i(TAG, "already notified, dialogId:" + dialogId + ", syncKey:" + syncKey);
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Runnable post = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onNotification(notification);
                }
                manager.notify(notificationId, notification);
            }
        };
        Object token;
        synchronized (tokens) {
            token = tokens.get(notificationId);
            if (token == null) {
                token = new Object();
                tokens.put(notificationId, token);
            }
        }
        handler.removeCallbacksAndMessages(token);
        if (immediately) {
            post.run();
        } else {
            handler.postAtTime(post, token, android.os.SystemClock.uptimeMillis() + MERGE_DELAY_MS);
        }
    }

    private synchronized boolean remember(String key) {
        if (!notifiedKeys.add(key)) {
            return false;
        }
        if (notifiedKeys.size() > MAX_NOTIFIED_KEYS) {
            Iterator<String> iterator = notifiedKeys.iterator();
            iterator.next();
            iterator.remove();
        }
        return true;
    }

    /**
     * 通知发出前的回调
     */
    public interface NotificationCallback {
        void onNotification(@NonNull Notification notification);
    }
}
