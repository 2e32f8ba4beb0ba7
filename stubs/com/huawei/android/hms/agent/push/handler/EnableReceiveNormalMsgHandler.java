// Stand-in for the Huawei HMS agent
// (com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler).
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNormalMsgHandler {
    void onResult(int resultCode);
}
