/*
 * Stores, as a boolean in default shared storage, whether the notification permission top tip
 * should show. It can also turn the tip on and notify registered listeners.
 */
package com.brirevan.wechat.ui.homedialoglist.toptip.permission;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.ui.homedialoglist.toptip.TopTipKeys;
import com.brirevan.wechat.ui.homedialoglist.toptip.listener.TopTipListenerManager;

/**
 * 通知权限顶部提示
 *
 */

public class NotifyPermissionTopTipControl {

    private static final String TAG = "NotifyPermissionTopTipControl";

    /**
     * 未显示时打开通知权限顶部提示，并通知刷新
     */
    public static void checkShowNotifyPermissionTopTip(Context context) {
        boolean isShow = isShowNotifyPermissionTopTip(context);
        LogUtil.d(TAG, "isShow:" + isShow);
        // If the flag is already on, returns without notifying, so repeated calls do not trigger
        // extra refreshes.
        if (isShow) {
            return;
        }
        saveNotifyPermissionTopTip(context, true);
        TopTipListenerManager.getInstance().notifyListeners();
    }

    public static boolean isShowNotifyPermissionTopTip(Context context) {
        // Defaults to false when the key was never saved.
        return ShareToolManger.getDefaultInstance(context).getBoolean(TopTipKeys
                .SHOW_NOTIFY_PERMISSION_TOP_TIP_KEY, false);
    }

    public static void saveNotifyPermissionTopTip(Context context, boolean show) {
        // Does not notify listeners; callers refresh the banner themselves.
        ShareToolManger.getDefaultInstance(context).saveBoolean(TopTipKeys
                .SHOW_NOTIFY_PERMISSION_TOP_TIP_KEY, show);
    }
}
