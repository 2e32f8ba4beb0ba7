// Stand-in for Umeng push (com.umeng.message.UmengMessageHandler): builds the notification of a
// message; with no push service on the device no message ever reaches it.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage message) {
        return null;
    }
}
