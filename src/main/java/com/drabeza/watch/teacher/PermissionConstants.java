/*
 * Custom permission names used by this package, grouped in the nested Permissions class: one for
 * broadcasts, two for push handling and one for H5 broadcasts.
 */
package com.drabeza.watch.teacher;

/**
 * 权限名称字符串常量
 */
public final class PermissionConstants {

    public static final class Permissions {

        /** 广播权限 **/
        public static final String BROADCAST_PERMISSION = "com.drabeza.watch.teacher.receiver.BroadcastPermission";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.drabeza.watch.teacher.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG_PERMISSION = "com.drabeza.watch.teacher.permission.PROCESS_PUSH_MSG";
        public static final String H5_BROADCAST_PERMISSION = "com.drabeza.watch.teacher.h5.receiver.H5BroadcastPermission";
    }
}
