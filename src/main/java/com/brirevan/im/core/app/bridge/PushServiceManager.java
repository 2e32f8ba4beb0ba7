/*
 * Owns the binding to the PushService component in a given package and exposes the current remote
 * interface through getPushService. That volatile field is set in onServiceConnected and cleared
 * on unbind, on disconnect and on binder death; the last two also reconnect at once. A reconnect
 * unbinds, then starts and binds again, stamping lastBindTime. checkService, called by waiting
 * requests, uses bound, lastBindTime and checkRunCount to limit how often a forced reconnect
 * happens. A single listener hears each bind and unbind.
 */
package com.brirevan.im.core.app.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.bigdata.DAManager;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.IPushService;
import com.brirevan.im.core.push.PushService;
import com.brirevan.log.LogUtil;

/**
 * 服务连接管理
 *
 */
public class PushServiceManager {

    private static final String TAG = LogTag.tag("PushServiceManager");
    private volatile IPushService pushService;
    private Intent pushServiceIntent;
    private Context context;
    private int pushType;
    private String packageName;
    private ServiceConnectionListener connectionListener;
    private PushServiceConnection serviceConnection = new PushServiceConnection();
    /**
     * This is the elapsedRealtime of the latest start-and-bind attempt, used both for the
     * bindPeriod log and for throttling in checkService.
     */
    private volatile long lastBindTime;
    /**
     * Counts timeout-driven reconnects made by checkService and is reset to 0 on each successful
     * connection.
     */
    private volatile int checkRunCount;
    /**
     * The result of the latest bindService call, meaning the bind was accepted rather than
     * connected. It is cleared on disconnect or when binding throws.
     */
    private volatile boolean bound;
    /**
     * Runs when the remote process dies. It holds the manager's lock, the same one checkService
     * uses, to unlink, clear the interface, record the event and reconnect.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtil.w(TAG, "deathRecipient,binderDied");
            synchronized (PushServiceManager.this) {
                if (pushService != null) {
                    pushService.asBinder().unlinkToDeath(deathRecipient, 0);
                    pushService = null;
                }

                DAManager.servicebinderDied(context);
                reconnect();
            }
        }
    };

    public interface ServiceConnectionListener {

        /**
         * 服务绑定.
         */
        void onBind();

        /**
         * 服务断开解绑.
         */
        void onUnbind();
    }

    public PushServiceManager(Context context, int pushType, String packageName) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.pushType = pushType;
        pushServiceIntent = createServiceIntent(packageName);
    }

    /**
     * 设置连接状态回调
     */
    public void setConnectionListener(ServiceConnectionListener listener) {
        this.connectionListener = listener;
    }

    private Intent createServiceIntent(String packageName) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // The explicit component, the PushService class in packageName, selects the target;
        // packageName may belong to another app.
        intent.setComponent(new ComponentName(packageName, PushService.class.getName()));
        return intent;
    }

    public void bindService() {
        LogUtil.i(TAG, "bindService PushService.");
        unbindPushService();
        startAndBindPushService();
    }

    void reconnect() {
        LogUtil.i(TAG, "reconnect PushService.");
        unbindPushService();
        startAndBindPushService();
    }

    /**
     * 检测push是否需要重连
     */
    synchronized void checkService() {
        LogUtil.d(TAG, "check service start");
        long currentTime = SystemClock.elapsedRealtime();
        long times = currentTime - lastBindTime;
        // A failed bind reconnects immediately, with no time limit and without raising
        // checkRunCount.
        if (!bound) {
            LogUtil.d(TAG, "check service and reconnect,when bind is error.");
            reconnect();
            DAManager.serviceBindRecord(context, times, "bindError");
            return;
        }

        if (times < 20 * 1000) {
            LogUtil.d(TAG, "check service do nothing when last check run < 20s.");
            return;
        }

        if (checkRunCount > 10 && times < 10 * 60 * 1000) {
            LogUtil.w(TAG, "check service do nothing when have try 10 times and last run time < 10min.");
            DAManager.serviceBindRecord(context, times, "100t");

            return;
        }

        checkRunCount++;
        LogUtil.w(TAG, "check service and reconnect, lastBindServiceTime: " + lastBindTime + " checkRunCount: " + checkRunCount);

        DAManager.serviceBindRecord(context, times, "timeou");
        reconnect();
    }

    private void startAndBindPushService() {
        lastBindTime = SystemClock.elapsedRealtime();
        try {
            ComponentName componentName = null;
            // From API 26, startService for a background app throws, hence startForegroundService.
            // A start that still throws is only logged, so the bind below is still attempted.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtil.i(TAG, "PushService startForegroundService for 8.0");
                    componentName = context.startForegroundService(pushServiceIntent);
                } else {
                    componentName = context.startService(pushServiceIntent);
                }
            } catch (Exception e) {
                ExceptionUtils.e(TAG, "startService error: " + e);
            }

            if (componentName == null) {
                LogUtil.e(TAG, "start PushService failed.");
                if (pushServiceIntent.getComponent() != null) {
                    LogUtil.e(TAG, "start PushService failed.\nIntent Component:"
                            + pushServiceIntent.getComponent().toString());
                }
            } else {
                LogUtil.i(TAG, "start PushService success.");
            }
            // BIND_AUTO_CREATE creates the service if needed, so the bind can succeed even when
            // the start above failed. pushService stays null until onServiceConnected.
            bound = context.bindService(pushServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            LogUtil.i(TAG, "pushServiceIntent bundle:" + pushServiceIntent.getExtras());
            if (bound) {
                LogUtil.i(TAG, "bind PushService success.");
            } else {
                LogUtil.w(TAG, "bind PushService failed.");
            }
        } catch (Exception e) {
            // If the bind throws, nothing is bound, so checkService reconnects.
            bound = false;
            ExceptionUtils.e(TAG, "bindService error: " + e);
        }
    }

    /**
     * 解绑并停止Push服务
     */
    public void stopAndUnbindPushService() {
        unbindPushService();
        stopPushService();
    }

    /**
     * 停止服务，只允许自己退出自己
     */
    private void stopPushService() {
        // Stops the service only when packageName equals this app's package.
        if (packageName.equals(context.getPackageName())) {
            if (context.stopService(pushServiceIntent)) {
                LogUtil.i(TAG, "Stop PushService Success.");
            } else {
                LogUtil.w(TAG, "Stop PushService Failed.");
            }
        }
    }

    private void unbindPushService() {
        //先反绑定PushService
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound,
                // for instance on a first bind. It is caught so the start and bind that follow
                // still run.
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                LogUtil.w(TAG, "unbindService Exception:", e);
            }
        } else {
            LogUtil.w(TAG, "serviceConnection is null.");
        }

        // It is cleared regardless of the unbind result; neither bound nor the listener is touched
        // here.
        pushService = null;
    }

    public IPushService getPushService() {
        return pushService;
    }

    /**
     * 服务连接
     */
    private class PushServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            long period = SystemClock.elapsedRealtime() - lastBindTime;
            LogUtil.i(TAG, "PushService connected. bindPeriod:" + period + ","
                    + "isMainLooper:" + (Looper.getMainLooper() == Looper.myLooper()));
            pushService = IPushService.Stub.asInterface(service);
            // The reset means that after the next connection loss, checkService counts timeouts
            // from zero again.
            checkRunCount = 0;

            if (connectionListener != null) {
                // The listener is told before linkToDeath. That chain leads to
                // AidlInterceptor.onBind, which wakes waiting requests.
                connectionListener.onBind();
            } else {
                LogUtil.w(TAG, "onServiceConnectionListener is null");
            }

            try {
                // If the binder is already dead, the RemoteException is only logged; the
                // disconnect callback follows.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.w(TAG, "PushService disconnected.");
            pushService = null;
            bound = false;

            if (connectionListener != null) {
                connectionListener.onUnbind();
            } else {
                LogUtil.w(TAG, "onServiceConnectionListener is null");
            }

            // bound was cleared above; startAndBindPushService sets it again from the new
            // bindService result.
            reconnect();
        }
    }
}
