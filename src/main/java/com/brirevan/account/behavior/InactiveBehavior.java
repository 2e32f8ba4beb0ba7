/*
 * Reports that a device went offline while not yet activated, as a count event. The caller's watch
 * id takes the argument position that the change-phone reports fill with a timestamp.
 */
package com.brirevan.account.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

public class InactiveBehavior {

    private final static String MODULE_NAME = "teacher_edition";


    private final static String INACTIVE_OFFLINE_EVENT =
            "teacher_edition_inactive_offline";  // 未激活状态掉线

    public static final int ACTION_INACTIVE_OFFLINE = 1;


    /**
     * 记录未激活状态掉线
     * @param context context
     * @param action 记录未激活状态掉线事件
     * @param watchId watch id
     */
    public static void reportInactiveOffline(Context context, int action, String watchId) {
        // Only ACTION_INACTIVE_OFFLINE reports; other codes do nothing.
        switch (action) {
            case ACTION_INACTIVE_OFFLINE:
                BehaviorUtil.countEvent(context, INACTIVE_OFFLINE_EVENT, MODULE_NAME, watchId, null);
                break;
        }
    }
}
