/*
 * Defines the H5 broadcast permission name, built once at interface initialization from the
 * application id plus a fixed suffix.
 */
package com.brirevan.common.h5.constant;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;

/**
 * 该类用于定义h5用到的一些信息，如广播的接收器等等..
 */
public interface H5Constant {

    /**h5权限声明
     */
    interface BroadcastPermission{
        String Permission_Name_H5 = AppFunSupportUtil.getApplicationId() + ".h5.receiver.H5BroadcastPermission";
    }

}
