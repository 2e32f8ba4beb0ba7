// Stand-in for Xiaomi MiPush (com.xiaomi.push.service.receivers.PingReceiver): a device without that push service.
package com.xiaomi.push.service.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.content.BroadcastReceiver;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No push channel on this device: nothing to hand on.
    }
}
