// Stand-in for the taobao ACCS channel of Umeng push (com.taobao.accs.EventReceiver): a device without that push service.
package com.taobao.accs;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.content.BroadcastReceiver;

public class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No push channel on this device: nothing to hand on.
    }
}
