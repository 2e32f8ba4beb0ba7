// Stand-in for OPPO heytap push (com.heytap.mcssdk.PushManager) on a device without the heytap
// push service: push is not supported, so the app never registers with it.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushAdapter;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static String getSDKVersion() {
        return "none";
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter adapter) {
        if (adapter != null) {
            adapter.onRegister(-1, null);
        }
    }

    public void unRegister() {
    }
}
