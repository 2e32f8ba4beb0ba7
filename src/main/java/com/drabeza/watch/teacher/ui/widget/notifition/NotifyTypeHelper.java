/*
 * Stores sound and vibration switches as two booleans in the default shared store and folds them
 * into one NotifyType. Both read as true when never saved, so getNotifyType starts at All.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

/**
 * @desc 关于通知时的提醒类型。
 */
public class NotifyTypeHelper {

    /**
     * Sound and vibration give All, sound alone gives Voice, vibration alone gives Vibrate, and
     * neither gives None.
     */
    public static NotifyType getNotifyType(Context context) {
        boolean voiceNotify = isVoiceNotify(context);
        boolean vibrateNotify = isVibrateNotify(context);

        if (voiceNotify) {
            if (vibrateNotify) {
                return NotifyType.All;
            }
            return NotifyType.Voice;
        } else {
            if (vibrateNotify) {
                return NotifyType.Vibrate;
            }
            return NotifyType.None;
        }
    }

    public static boolean isVoiceNotify(Context context) {
        return ShareToolManger.getDefaultInstance(context).getBoolean("msg_notify_voice", true);
    }

    public static boolean isVibrateNotify(Context context) {
        return ShareToolManger.getDefaultInstance(context).getBoolean("msg_notify_vibrate", true);
    }

    /**
     * Nothing is cached, so the next getNotifyType sees the new value.
     */
    public static void setVoiceNotify(Context context, boolean enable) {
        ShareToolManger.getDefaultInstance(context).saveBoolean("msg_notify_voice", enable);
    }

    public static void setVibrateNotify(Context context, boolean enable) {
        ShareToolManger.getDefaultInstance(context).saveBoolean("msg_notify_vibrate", enable);
    }
}
