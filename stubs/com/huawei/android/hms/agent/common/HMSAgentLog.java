// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent.common.HMSAgentLog): keeps the
// log callback the app gives.
package com.huawei.android.hms.agent.common;

public class HMSAgentLog {
    public interface IHMSAgentLogCallback {
        void logD(String tag, String msg);

        void logV(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);
    }

    private static IHMSAgentLogCallback callback;

    public static void setHMSAgentLogCallback(IHMSAgentLogCallback logCallback) {
        callback = logCallback;
    }

    static void e(String tag, String msg) {
        if (callback != null) {
            callback.logE(tag, msg);
        }
    }
}
