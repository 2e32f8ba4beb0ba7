/*
 * Hands out a stable positive notification number per string tag, stored in shared preferences. A
 * first request for a tag takes the next value of a saved running maximum and records it under a
 * tag-specific key. Later requests read that value back.
 */
package com.brirevan.common.notifition;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;

public class NotificationIdManager {
    private static NotificationIdManager mInstance;

    private NotificationIdManager() {
    }

    public static NotificationIdManager getInstance() {
        if (mInstance == null) {
            synchronized (NotificationIdManager.class) {
                if (mInstance == null) {
                    mInstance = new NotificationIdManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized int getNotificationId(Context context, String taag) {
        if (taag == null) {
            // A null tag gets -1 without touching storage.
            return -1;
        }
        int notificationId = ShareToolManger.getDefaultInstance(context).getInt("notification_id_" + taag);
        // A stored value of zero or less counts as unassigned.
        if (notificationId <= 0) {
            notificationId = setNotificationId(context, taag);
        }
        return notificationId;
    }

    public synchronized int[] getAllNotificationId(Context context) {
        return null;
    }

    private synchronized int setNotificationId(Context context, String taag) {
        SharedTool sharedTool = ShareToolManger.getDefaultInstance(context);
        // For example, with MaxIndex at 5 the new tag's id becomes 6, and 6 is saved as the new
        // maximum.
        int maxIndex = sharedTool.getInt("MaxIndex") + 1;
        sharedTool.saveInt("notification_id_" + taag, maxIndex);
        sharedTool.saveInt("MaxIndex", maxIndex);
        return maxIndex;
    }

    public synchronized void deleteNotificationId(Context context, String taag) {
        SharedTool defaultInstance = ShareToolManger.getDefaultInstance(context);
        // Only the tag's entry is removed. MaxIndex stays, so the tag gets a fresh, higher id next
        // time.
        defaultInstance.remove("notification_id_" + taag);
    }
}
