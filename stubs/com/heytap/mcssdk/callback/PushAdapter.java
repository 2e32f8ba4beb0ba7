// Stand-in for OPPO heytap push (com.heytap.mcssdk.callback.PushAdapter): the push callback.
package com.heytap.mcssdk.callback;

public class PushAdapter {
    public void onRegister(int responseCode, String registerId) {
    }

    public void onUnRegister(int responseCode) {
    }

    public void onGetPushStatus(int responseCode, int status) {
    }
}
