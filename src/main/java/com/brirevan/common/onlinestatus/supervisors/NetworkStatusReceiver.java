package com.brirevan.common.onlinestatus.supervisors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.common.onlinestatus.constant.StatusParams;
import com.brirevan.common.util.NetworkUtil;

/**
 * 网络连接变化：联网为 NET_NORMAL，断网为 NET_ERROR_CLOSE
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private IStatusObserver observer;

    public void setStatusChangeObserver(IStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetWork(NetworkUtil.isConnectToNet(context));
    }

    public void checkNetWork(boolean isConnection) {
        IStatusObserver current = observer;
        if (current != null) {
            current.notifyAppStatusChange(isConnection ? StatusParams.NET_NORMAL : StatusParams.NET_ERROR_CLOSE);
        }
    }

    public void onDestroy() {
        observer = null;
    }
}
