/*
 * Gives each string key a lasting positive number, saved in the default shared store under
 * notification_id_ plus the key, with MaxIndex holding the last number handed out. Methods
 * synchronize on the single lazily created instance, so concurrent callers in one process cannot
 * draw the same number.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;

/**
 * @Desc 发送通知时使用的 NotificationId 管理器，用于保证基础Id的唯一性
 */
public class NotificationIdManager {

    private static NotificationIdManager instance;

    private NotificationIdManager() {

    }

    public static NotificationIdManager getInstance() {
        if (instance == null) {
            synchronized (NotificationIdManager.class) {
                if (instance == null) {
                    instance = new NotificationIdManager();
                }
            }
        }
        return instance;
    }

    public synchronized int getNotificationId(Context context, String key) {
        if (key == null) {
            return -1;
        }

        int id = ShareToolManger.getDefaultInstance(context).getInt("notification_id_" + key);
        if (id <= 0) {//如果没有记录，则生成并记录
            id = setNotificationId(context, key);
        }
        return id;
    }

    /**
     * For example, with MaxIndex at 4 a new key gets 5 and MaxIndex becomes 5.
     */
    private synchronized int setNotificationId(Context context, String key) {
        SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);

        //获取最大值+1作为新的Id
        int id = sharedTool.getInt("MaxIndex") + 1;

        String realKey = "notification_id_" + key;
        //保存新的id
        sharedTool.saveInt(realKey, id);
        sharedTool.saveInt("MaxIndex", id);
        return id;
    }

    /**
     * MaxIndex is left as it is, so asking for the same key later gives it a new, higher number.
     */
    public synchronized void deleteNotificationId(Context context, String key) {
        String realKey = "notification_id_" + key;
        ShareToolManger.getDefaultInstance(context).remove(realKey);
    }
}
