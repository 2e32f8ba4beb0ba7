/*
 * Sends notification-permission analytics as click events on the "permission_mag" page through
 * BehaviorUtil. One event carries the new enabled status, and the others record opening or
 * dismissing the prompt. The class and its methods are package-private, so only code in this
 * package can call them.
 */
package com.drabeza.watch.teacher.manager.notify;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

class NotifyBehaviorTracker {
    private static final String PAGE_PERMISSION = "permission_mag";
    private static final String EVENT_SET_NOTIFY_STATUS = "set_notify_permission_status";

    private static final String EVENT_NOTES_OPEN = "set_no_notify_notes_open";
    private static final String EVENT_NOTES_CANCEL = "set_no_notify_notes_cancel";

    static void trackNotifyStatus(Context context, boolean status) {
        // Capacity 1 because the map holds only the status entry, which is stored as the text
        // "true" or "false".
        HashMap<String,String> map = new HashMap<>(1);
        map.put("status", String.valueOf(status));
        BehaviorUtil.clickEvent(context, EVENT_SET_NOTIFY_STATUS, PAGE_PERMISSION, map);
    }

    static void trackNotesOpen(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_NOTES_OPEN, PAGE_PERMISSION , null);
    }

    static void trackNotesCancel(Context context) {
        BehaviorUtil.clickEvent(context, EVENT_NOTES_CANCEL, PAGE_PERMISSION , null);
    }
}
