// Stand-in for Umeng push (com.umeng.message) (com.umeng.message.NotificationProxyBroadcastReceiver): a device without that push service.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.content.BroadcastReceiver;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No push channel on this device: nothing to hand on.
    }
}
