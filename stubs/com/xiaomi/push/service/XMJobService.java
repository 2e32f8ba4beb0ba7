// Stand-in for Xiaomi MiPush (com.xiaomi.push.service.XMJobService): a device without that push service.
package com.xiaomi.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.app.Service;

public class XMJobService extends Service {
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
