/*
 * Drives the chat list's top tip banner. It shows the notification permission tip while a stored
 * flag is set and the network is reported normal, and hides it otherwise. The constructor
 * registers a listener with the shared listener manager, so any flag change triggers refresh on
 * the main thread. Tapping the banner or its exit button clears the flag and refreshes, so the tip
 * stays away until the flag is set again. onDestroy drops the registration.
 */
package com.brirevan.wechat.ui.homedialoglist.toptip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.brirevan.common.util.time.UIHandlerUtil;
import com.brirevan.common.widget.TopBannerExitTipView;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.homedialoglist.toptip.listener.TopTipListenerManager;
import com.brirevan.wechat.ui.homedialoglist.toptip.listener.TopTipListener;
import com.brirevan.wechat.ui.homedialoglist.toptip.permission.NotifyPermissionTopTipControl;

/**
 * 聊天列表顶部提示 逻辑控制
 *
 */

public class TopTipController {
    private static final String TAG = "TopTipController";

    private TopBannerExitTipView topTipView;
    private Context              context;
    /**
     * Starts true; while it is false, refresh only hides the banner.
     */
    private boolean netNormal;

    /** 监听顶部提示变化，并在主线程刷新提示条 **/
    private TopTipListener mListener = new TopTipListener() {
        @Override
        public void onTopTipChanged() {
            UIHandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    public TopTipController(Context context, TopBannerExitTipView topTipView) {
        this.context = context;
        this.topTipView = topTipView;
        this.netNormal = true;
        initListener();
    }

    public void setNetNormal(boolean normal) {
        this.netNormal = normal;
    }

    private void initListener() {
        // Registered under the fixed TAG, so a second controller replaces the first one's listener
        // in the map.
        TopTipListenerManager.getInstance().addListener(TAG, mListener);
    }

    public void refresh() {
        // Hides first, so every call ends either hidden or freshly shown with the current tip.
        topTipView.hideTipView();
        LogUtil.d(TAG,"netNormal:" + netNormal + " isShowNotifyPermissionTopTip:" +
                NotifyPermissionTopTipControl.isShowNotifyPermissionTopTip(context));
        if (!netNormal) {
            return;
        }

        /** 通知权限顶部提示 **/
        if (NotifyPermissionTopTipControl.isShowNotifyPermissionTopTip(context)) {
            showNotifyPermissionTip();
        }
    }

    /**
     * 通知权限提示信息
     */
    private void showNotifyPermissionTip() {
        topTipView.setResource(context.getString(R.string.chat_list_top_notify_permission_tip));
        topTipView.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopTipBehavior.clickSecondNotesCancel(context);
                NotifyPermissionTopTipControl.saveNotifyPermissionTopTip(context, false);
                refresh();
            }
        });
        topTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopTipBehavior.clickSecondNotesMore(context);
                // Clears the flag before opening settings, so the following refresh leaves the
                // banner hidden.
                NotifyPermissionTopTipControl.saveNotifyPermissionTopTip(context, false);
                topTipView.hideTipView();
                openAppSettings();
                refresh();
            }
        });
        topTipView.showTipView();
    }

    private void openAppSettings() {
        // Below KitKat a tap only clears the flag and hides the banner, without opening the app
        // details settings page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        context.startActivity(localIntent);
    }

    public void onDestroy() {
        TopTipListenerManager.getInstance().removeListener(TAG);
        // Also empties the shared manager, dropping listeners registered under any other tag.
        TopTipListenerManager.getInstance().clearListeners();
    }
}
