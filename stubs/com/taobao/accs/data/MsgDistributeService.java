// Stand-in for the taobao ACCS channel of Umeng push (com.taobao.accs.data.MsgDistributeService): a device without that push service.
package com.taobao.accs.data;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.app.Service;

public class MsgDistributeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No push channel on this device: the service stops at once.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
