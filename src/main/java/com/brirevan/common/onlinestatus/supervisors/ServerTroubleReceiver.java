package com.brirevan.common.onlinestatus.supervisors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.common.onlinestatus.constant.StatusParams;

/**
 * IM 心跳带回的服务器状态（"server_status_code"，0 为正常）：正常为 SERVER_NORMAL，否则 SERVER_ERROR
 */
public class ServerTroubleReceiver extends BroadcastReceiver {

    private IStatusObserver observer;

    public void setStatusChangeObserver(IStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IStatusObserver current = observer;
        if (current == null || intent == null) {
            return;
        }
        int serverStatus = intent.getIntExtra("server_status_code", 0);
        current.notifyAppStatusChange(serverStatus == 0 ? StatusParams.SERVER_NORMAL : StatusParams.SERVER_ERROR);
    }

    public void onDestroy() {
        observer = null;
    }
}
