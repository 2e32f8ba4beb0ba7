/*
 * Keeps one AppStatus snapshot in step with connectivity, IM server and push-channel events, and
 * reports each change to a single listener. The constructor registers two permission-protected
 * broadcast receivers and a push supervisor, and all of them feed the same statusObserver. Every
 * event lands in updateAppStatus under a lock on OnlineStaController.class; that method updates
 * the matching flags and then calls the listener with the shared snapshot. onDestroy undoes the
 * registrations and is meant to run once, when the client is no longer needed.
 */
package com.brirevan.common.onlinestatus;

import android.content.Context;
import android.content.IntentFilter;

import com.brirevan.common.Constants;
import com.brirevan.common.onlinestatus.bean.AppStatus;
import com.brirevan.common.onlinestatus.callback.OnNetStatusListener;
import com.brirevan.common.onlinestatus.constant.StatusParams;
import com.brirevan.appsetting.helper.common.imalert.ImAlertManager;
import com.brirevan.common.onlinestatus.supervisors.IStatusObserver;
import com.brirevan.common.onlinestatus.supervisors.NetworkStatusReceiver;
import com.brirevan.common.onlinestatus.supervisors.PushStatusSupervisor;
import com.brirevan.common.onlinestatus.supervisors.ServerTroubleReceiver;
import com.brirevan.log.LogUtil;

/**
 * 网络状态客户端，依据网络状态和IM状态改变，更新应用网络状态
 */

public class NetStatusClient {
    private static final String TAG = "NetStatusClient";
    private Context mContext;
    /**
     * A single mutable snapshot shared with callers of getAppStatus; it is modified in place and
     * never replaced.
     */
    private AppStatus appStatus = new AppStatus();
    private OnNetStatusListener onNetStatusListener;

    private NetworkStatusReceiver mNetworkStatusReceiver;

    private ServerTroubleReceiver mServerTroubleReceiver;

    private PushStatusSupervisor mPushStatusSupervisor;

    NetStatusClient(Context context, OnNetStatusListener onNetStatusListener) {
        // The application context is kept so the receivers outlive any activity that created the
        // client and are unregistered from the same context.
        this.mContext = context.getApplicationContext();
        this.onNetStatusListener = onNetStatusListener;

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkStatusReceiver = new NetworkStatusReceiver();
        // statusObserver is assigned by a field initializer, so it already holds its value here
        // even though it is declared below the constructor.
        mNetworkStatusReceiver.setStatusChangeObserver(statusObserver);
        // Only broadcasts from senders holding the app's broadcast permission are delivered, and
        // the null handler means they arrive on the main thread.
        mContext.registerReceiver(mNetworkStatusReceiver, netFilter,
                Constants.BroadcastPermission.Permission_Name, null);

        IntentFilter serverFilter = new IntentFilter();
        serverFilter.addAction("com.brirevan.im.core.server_error");
        mServerTroubleReceiver = new ServerTroubleReceiver();
        mServerTroubleReceiver.setStatusChangeObserver(statusObserver);
        mContext.registerReceiver(mServerTroubleReceiver, serverFilter,
                Constants.BroadcastPermission.Permission_Name, null);

        mPushStatusSupervisor = new PushStatusSupervisor();
        mPushStatusSupervisor.addStatusObserver(statusObserver);
    }

    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        mNetworkStatusReceiver.onDestroy();
        // Unregisters from the same context used for registration. A second onDestroy would make
        // unregisterReceiver throw, so call it only once.
        mContext.unregisterReceiver(mNetworkStatusReceiver);

        mServerTroubleReceiver.onDestroy();
        mContext.unregisterReceiver(mServerTroubleReceiver);

        mPushStatusSupervisor.onDestroy();
        mPushStatusSupervisor.removeStatusObserver(statusObserver);
    }

    /**
     * Forwards a connectivity state detected elsewhere to the network receiver's own check;
     * nothing happens if the receiver is absent.
     */
    void updateNetWorkStatus(boolean isConnection) {
        if (mNetworkStatusReceiver != null) {
            mNetworkStatusReceiver.checkNetWork(isConnection);
        }
    }

    AppStatus getAppStatus() {
        return appStatus;
    }


    /**
     * 更新应用状态
     */
    private void updateAppStatus(int status) {
        // Repeated codes are dropped, so the listener hears only changes. Because the status is
        // stored before the switch, two IM_LOGIN events in a row trigger only one alert check.
        if (getAppStatus().getStatus() == status) {
            LogUtil.i(TAG, "status not change: " + status);
            return;
        }
        // The code is recorded even when it falls to the default case, so an unknown code still
        // replaces the last known status.
        getAppStatus().setStatus(status);
        switch (status) {
            case StatusParams.NET_ERROR_WEAK:
                // 网络较差
                getAppStatus().setNetWeak(true);
                // A weak signal alone keeps netNormal set; only a weak net combined with an IM
                // error clears it.
                if (getAppStatus().isImError()) {
                    getAppStatus().setNetNormal(false);
                }
                break;

            case StatusParams.NET_NORMAL:
                // 正常
                getAppStatus().setNetNormal(true);
                getAppStatus().setNetClose(false);
                getAppStatus().setNetWeak(false);
                break;

            case StatusParams.NET_ERROR_CLOSE:
                // 未联网
                getAppStatus().setNetClose(true);
                getAppStatus().setNetNormal(false);
                break;


            case StatusParams.IM_ERROR:
                // IM服务器出错
                getAppStatus().setImError(true);
                // Mirrors the weak-net case. For example, with netWeak already true, IM_ERROR ends
                // with netWeak and imError true and netNormal false, while an IM error on a strong
                // network leaves netNormal set.
                if(getAppStatus().isNetWeak()){
                    getAppStatus().setNetNormal(false);
                }
                long time = System.currentTimeMillis();
                // Records when IM was lost for ImAlertManager.
                ImAlertManager.setPushDisconnectedTime(mContext, time);
                break;

            case StatusParams.IM_NORMAL:
                // IM服务恢复正常
                getAppStatus().setImError(false);
                // IM recovery marks the net normal regardless of netWeak or netClose, and this
                // case leaves both of those flags as they were.
                getAppStatus().setNetNormal(true);
                break;

            case StatusParams.SERVER_ERROR:
                // 服务器连不上
                getAppStatus().setServerError(true);
                break;

            case StatusParams.SERVER_NORMAL:
                // 服务器连接上
                getAppStatus().setServerError(false);
                break;
            case StatusParams.IM_LOGIN:
                // 告警，数据连接正常且服务未离线
                ImAlertManager.checkImAlert(mContext, false);
                break;

            default:
                LogUtil.w(TAG, "unknown app status");
                break;

        }

        LogUtil.i(TAG, "NetStatus Updated," + getAppStatus().toString());
        // Runs after every accepted change, including unknown codes, and always passes the same
        // shared snapshot.
        if (onNetStatusListener != null) {
            onNetStatusListener.onAppStatus(getAppStatus());
        }
    }

    private IStatusObserver statusObserver = new IStatusObserver() {
        @Override
        public void notifyAppStatusChange(int status) {
            // Locks on the controller's class, the same monitor its singleton creation uses, so
            // updates from the receivers and the push supervisor are applied one at a time.
            synchronized (OnlineStaController.class) {
                LogUtil.i(TAG, "notifyAppStatusChange，status：" + status);
                updateAppStatus(status);
            }
        }
    };
}
