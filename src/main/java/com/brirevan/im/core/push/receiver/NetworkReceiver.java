package com.brirevan.im.core.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brirevan.im.core.common.utils.NetUtil;

/**
 * 网络连通变化；只在连通状态改变时回调
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private final ConnectivityListener listener;
    private Boolean connected;

    public NetworkReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = NetUtil.isConnectToNet(context);
        if (connected != null && connected == now) {
            return;
        }
        connected = now;
        if (now) {
            listener.onNetworkConnected();
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
