/*
 * A tip bar shown only while the network is down and hidden otherwise, reusing the layout and
 * click handling of its parent view.
 */
package com.brirevan.common.onlinestatus.displayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 移动网络显示
 *
 */

public class NetStaView extends OnlineStaView {
    public NetStaView(Context context) {
        super(context);
    }

    public NetStaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetStaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the parent, this override leaves any open reminder dialog and the stored mobile id as
     * they are.
     */
    @Override
    public void showOnlineStatus(String mid, boolean isNetNormal) {
        this.isNetNormal = isNetNormal;
        if (!isNetNormal) {
            showNetErrorStatus();
        } else {
            dismissOnlineStatus();
        }
    }
}
