package com.drabeza.watch.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.brirevan.im.core.push.PushService;

import org.robolectric.Robolectric;

/**
 * DRAFT (not verified: the app cannot start while components are left out).
 * Robolectric uses Test&lt;Name&gt; in place of the manifest's XtcApplication. Before the app starts,
 * it hands Robolectric the PushService binder, so PushServiceManager.onServiceConnected gets a
 * real binder as on a device (Robolectric otherwise connects bound services with null).
 */
public class TestXtcApplication extends XtcApplication {

    @Override
    public void onCreate() {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        IBinder binder = service.onBind(new Intent(this, PushService.class));
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(getPackageName(), PushService.class.getName()), binder);
        super.onCreate();
    }
}
