/*
 * Contract for a view that shows or hides online status, keeps a state bundle and reacts to taps
 * on itself.
 */
package com.brirevan.common.onlinestatus.displayer;

import android.os.Bundle;
import android.view.View;

import com.brirevan.common.onlinestatus.bean.AppStatus;

/**
 * 在线状态显示器
 */

public interface OnlineStaDisplayer {

    void showOnlineStatus(String mobileId, boolean isNetNormal);

    void showOnlineStatus(AppStatus appStatus, Bundle stateBundle);

    void dismiss();

    void handleClick(View v);
}
