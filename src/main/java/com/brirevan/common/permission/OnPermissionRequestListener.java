package com.brirevan.common.permission;

/**
 * 权限申请结果监听
 */
public interface OnPermissionRequestListener {
    /**
     * 异步获取权限结果
     *
     * @param isGranted 权限结果 true 通过，反之
     */
    void onGrantedResult(boolean isGranted);
}
