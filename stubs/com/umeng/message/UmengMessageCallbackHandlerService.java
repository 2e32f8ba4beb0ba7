// Stand-in for Umeng push (com.umeng.message) (com.umeng.message.UmengMessageCallbackHandlerService): a device without that push service.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.app.Service;

public class UmengMessageCallbackHandlerService extends Service {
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
