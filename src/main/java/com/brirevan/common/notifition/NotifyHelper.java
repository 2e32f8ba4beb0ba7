/*
 * Stores the user's sound and vibration choices for notifications as shared-preference booleans,
 * both true when never saved.
 */
package com.brirevan.common.notifition;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

public class NotifyHelper {

    public static boolean isVoiceNotify(Context context) {
        return ShareToolManger.getDefaultInstance(context).getBoolean("msg_notify_voice", true);
    }

    public static boolean isVibrateNotify(Context context) {
        return ShareToolManger.getDefaultInstance(context).getBoolean("msg_notify_vibrate", true);
    }

    /**
     * Saving a choice does not touch existing channels. NotificationChannelUtil's change methods
     * rebuild them using these values.
     */
    public static void setVoiceNotify(Context context, boolean voice) {
        ShareToolManger.getDefaultInstance(context).saveBoolean("msg_notify_voice", voice);
    }

    public static void setVibrateNotify(Context context, boolean vibrate) {
        ShareToolManger.getDefaultInstance(context).saveBoolean("msg_notify_vibrate", vibrate);
    }
}
