/*
 * Classifies the device's active network into a NetState code and reports it on each broadcast
 * received. onReceive calls checkeConnected, which asks ConnectivityManager for the active network
 * and, for mobile networks, maps the radio subtype to a generation. The code goes to a single
 * optional listener set through setListener; the codes run from 1 to 6.
 */
package com.brirevan.common.h5.base.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brirevan.log.LogUtil;

public class NetReceiver extends BroadcastReceiver {

    private OnNetStatusChangeListener listener;
    private static final String TAG = "NetReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        int netState = checkeConnected(context);
        LogUtil.i(TAG, "onReceive netState:" + netState);
        // With no listener set, for example after it is cleared to null, the broadcast is only
        // logged.
        if (null != listener) {
            listener.onStateChange(netState);
        }
    }

    /**
     * 获取当前的网络类型
     */
    public int checkeConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays NET_NO when the service is missing, when nothing is connected or connecting, or
        // when the type is neither mobile nor Wi-Fi, such as ethernet.
        int netState = NetState.NET_NO;
        if (null == mConnectivityManager) {
            LogUtil.w("mConnectivityManager == null");
            return netState;
        }
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        //判断网络是否正在链接
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            LogUtil.w(TAG + " checkeConnected" + " networkInfo:" + networkInfo);
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:

                    // Any subtype not listed, including newer radio types, becomes NET_UNKNOWN
                    // rather than NET_NO, so the mobile connection is still reported as present.
                    switch (networkInfo.getSubtype()) {

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netState = NetState.NET_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            netState = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netState = NetState.NET_2G;
                            break;
                        default:
                            netState = NetState.NET_UNKNOWN;
                            break;
                    }
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    netState = NetState.NET_WIFI;
                    break;
            }
        }
        return netState;
    }

    /**
     * Only one listener is held: setting another replaces it, and null turns notification off.
     */
    public void setListener(OnNetStatusChangeListener listener) {
        this.listener = listener;
    }

    public interface OnNetStatusChangeListener {

        public void onStateChange(int netState);
    }

    /**
     * Plain int codes, which StatusManager turns into the text sent to the page.
     */
    public interface NetState {

        public static final int NET_NO = 1;
        public static final int NET_2G = 2;
        public static final int NET_3G = 3;
        public static final int NET_4G = 4;
        public static final int NET_WIFI = 5;
        public static final int NET_UNKNOWN = 6;
    }
}
