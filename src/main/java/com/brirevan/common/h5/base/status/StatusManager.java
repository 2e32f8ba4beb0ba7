/*
 * Keeps the web page informed of app focus and network changes. The constructor subscribes to the
 * CustomWeb lifecycle and registers a NetReceiver on the activity. Resume and pause send
 * appStateChange as active or disactive, and destroy unregisters the receiver. Each network
 * broadcast is turned into a text type and sent as networkChange; both messages go through the
 * JsLoader as a map with one state entry.
 */
package com.brirevan.common.h5.base.status;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.h5.base.WebLifeCycle;
import com.brirevan.common.h5.constant.H5Constant;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description：
 * 管理Wap类的生命周期，向h5通知网络状态和app状态变化。
 */

public class StatusManager {

    private static final String TAG = "StatusManager";

    //网络广播监听
    private NetReceiver mNetReceiver;
    private NetStatusChangeListener mNetStatusChangeListener;
    private CustomWeb mCustomWeb;
    private WebLifeCycle.WebLifeCycleListener mWebLifeCycleListener = new WebLifeCycle.WebLifeCycleListener() {

        @Override
        public void onResume() {
            appStateChange(true);
        }

        @Override
        public void onPause() {
            appStateChange(false);
        }

        @Override
        public void onDestroy() {
            unregistNetReceiver();
        }
    };

    public StatusManager(CustomWeb mCustomWeb) {
        this.mCustomWeb = mCustomWeb;
        this.mCustomWeb.getWebLifeCycle().addWebLifeCycleListener(mWebLifeCycleListener);
        init();
    }

    private void init() {
        registNetReceiver();
    }

    private void registNetReceiver() {
        // 网络广播监听初始化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetReceiver = new NetReceiver();
        mNetStatusChangeListener = new NetStatusChangeListener();
        mNetReceiver.setListener(mNetStatusChangeListener);
        // With the broadcaster permission set, only senders holding the H5Constant permission can
        // deliver to this receiver, on top of the connectivity action filter.
        mCustomWeb.getActivity().registerReceiver(mNetReceiver, intentFilter,
                H5Constant.BroadcastPermission.Permission_Name_H5, null);
    }

    private void notifyNetStateChange(String netType) {
        Map<String, String> args = new HashMap<>();
        args.put("state", netType);
        // The page receives networkChange with a state of 2G, 3G, 4G, WiFi, Unknown or None.
        mCustomWeb.getJsLoader().callJsMethod("networkChange", args);
    }

    /**
     * 通知h5 app状态变化
     * @param active true-活跃
     */
    private void appStateChange(boolean active) {
        String state;
        if (active){
            state = "active";
        }else {
            // The inactive value is the literal text disactive, which page code has to match.
            state = "disactive";
        }
        Map<String,String> args = new HashMap<>();
        args.put("state",state);
        mCustomWeb.getJsLoader().callJsMethod("appStateChange",args);
    }

    private void unregistNetReceiver() {
        // Clearing the listener first means any later onReceive only logs instead of messaging the
        // page.
        mNetReceiver.setListener(null);
        mCustomWeb.getActivity().unregisterReceiver(mNetReceiver);
    }


    private class NetStatusChangeListener implements NetReceiver.OnNetStatusChangeListener {

        @Override
        public void onStateChange(int netState) {
            String netType;
            // NET_NO falls to the default case and becomes None, as would any code outside
            // NetState; for example, 5 gives WiFi.
            switch (netState) {
                case NetReceiver.NetState.NET_2G:
                    netType = "2G";
                    break;
                case NetReceiver.NetState.NET_3G:
                    netType = "3G";
                    break;
                case NetReceiver.NetState.NET_4G:
                    netType = "4G";
                    break;
                case NetReceiver.NetState.NET_WIFI:
                    netType = "WiFi";
                    break;
                case NetReceiver.NetState.NET_UNKNOWN:
                    netType = "Unknown";
                    break;
                default:
                    netType = "None";
                    break;
            }
            LogUtil.i(TAG, "netState：" + netType);
            notifyNetStateChange(netType);

        }
    }
}
