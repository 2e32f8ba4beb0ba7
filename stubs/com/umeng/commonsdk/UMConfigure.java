/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), which is not served.
 * It answers as a device without Umeng's analytics service: init is accepted and nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
