/*
 * Contract for android.hardware.Camera access; openCamera declares a checked Exception, which
 * callers must catch or propagate.
 */
package com.brirevan.wechat.model.imodel;

import android.hardware.Camera;

public interface CameraModel {
    Camera openCamera(int cameraId) throws Exception;

    boolean hasCamera(int cameraId);

    void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo);

    int getNumberOfCameras();
}
