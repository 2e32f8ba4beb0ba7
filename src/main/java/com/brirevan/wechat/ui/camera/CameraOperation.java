/*
 * Declares the controls a camera view offers for releasing, reopening, zooming, capturing and
 * switching cameras.
 */
package com.brirevan.wechat.ui.camera;

/**
 * 相机控制
 */
public interface CameraOperation
{

    void releaseCamera();

    void reopenCamera();

    void onDestroy();

    int getMaxZoom();

    int getZoom();

    boolean takePicture();

    void setZoom(int zoom);

    void switchCamera();

}
