package com.brirevan.common.onlinestatus.callback;

import com.brirevan.common.onlinestatus.bean.AppStatus;

/**
 * 应用在线状态变化
 */
public interface OnNetStatusListener {
    void onAppStatus(AppStatus status);
}
