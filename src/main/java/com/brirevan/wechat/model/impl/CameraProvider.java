package com.brirevan.wechat.model.impl;

import android.hardware.Camera;

import com.brirevan.wechat.model.imodel.CameraModel;

/**
 * 设备摄像头（android.hardware.Camera）
 */
public class CameraProvider implements CameraModel {

    @Override
    public Camera openCamera(int cameraId) throws Exception {
        return Camera.open(cameraId);
    }

    /**
     * @param cameraId 摄像头朝向（{@link Camera.CameraInfo#CAMERA_FACING_BACK} 或 FRONT）
     */
    @Override
    public boolean hasCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        Camera.getCameraInfo(cameraId, cameraInfo);
    }

    @Override
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }
}
