// Stand-in for the agoo channel of Umeng push (com.taobao.agoo.AgooCommondReceiver): a device without that push service.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.content.BroadcastReceiver;

public class AgooCommondReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No push channel on this device: nothing to hand on.
    }
}
