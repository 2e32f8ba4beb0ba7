/*
 * Callback that receives the new app status code when the status changes.
 */
package com.brirevan.common.onlinestatus.supervisors;

/**
 * APP状态改变通知接口
 */

public interface IStatusObserver{
    void notifyAppStatusChange(int status);
}
