package com.brirevan.common;

/**
 * 公共常量
 */
public class Constants {

    /**
     * 应用内广播的权限：只接收持有该权限的发送方的广播（系统广播不受影响）
     */
    public static class BroadcastPermission {
        public static final String Permission_Name = "com.drabeza.watch.teacher.permission.BROADCAST";
    }

    /**
     * IM 备用接入地址（host:port）
     */
    public static class AddrIm {
        /** 正式环境 */
        public static final String[] FORMAL_STANDBY = {"standby.im.vendor.example:8000"};
        /** 灰度环境 */
        public static final String[] GRAY_STANDBY = {"standby.beta.im.vendor.example:8000"};
    }
}
