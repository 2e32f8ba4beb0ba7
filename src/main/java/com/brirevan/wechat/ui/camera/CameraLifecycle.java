package com.brirevan.wechat.ui.camera;

/**
 * 生命周期
 */
public interface CameraLifecycle
{

    /** 对应activity的生命周期onStart */
    void onStart();

    /** 对应activity的生命周期onStop */
    void onStop();

}
