package com.brirevan.wechat.manager;

import android.content.Context;

import com.brirevan.common.util.DesktopMsgCountTipManager;

/**
 * 未读消息记录：清除时桌面角标归零
 */
public class UnreadMsgRecordManager {

    private UnreadMsgRecordManager() {
    }

    public static void clearRecord(Context context) {
        DesktopMsgCountTipManager.getInstance().setAppBadgeCount(context, 0);
    }
}
