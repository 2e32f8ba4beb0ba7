// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which is not served. As on a device
// without the analytics service, init only keeps the keys; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static String sAppKey;
    private static String sChannel;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
    }
}
