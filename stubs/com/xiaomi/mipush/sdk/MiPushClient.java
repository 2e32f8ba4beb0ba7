// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushClient) on a device without the MiPush
// service: registration never yields a regId, and there are no notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context) {
    }
}
