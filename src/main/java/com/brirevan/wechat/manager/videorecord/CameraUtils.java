/*
 * Answers whether the device has any camera, or one facing front or back, by querying the legacy
 * android.hardware.Camera API. Every check returns false below Gingerbread.
 */
package com.brirevan.wechat.manager.videorecord;

import android.hardware.Camera;
import android.os.Build;

import com.brirevan.log.LogUtil;

public class CameraUtils {

    /**
     * Walks camera indices from 0 to count minus 1, reusing one CameraInfo, and returns true at
     * the first whose facing matches. With zero cameras the loop is skipped and the result is
     * false.
     */
    private static boolean hasCameraFacing(int facing) {
        // The camera count and info queries need API level 9 or higher, so older devices report no
        // camera instead of failing.
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }

        int cameraCount = Camera.getNumberOfCameras();
        LogUtil.d("record cameraCount:" + cameraCount);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCamera() {
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        int cameraCount = Camera.getNumberOfCameras();
        // With a count of 0 this is false. Any count of 1 or more, of whatever facing, gives true.
        boolean hasCamera = cameraCount >= 1;
        LogUtil.d("record cameraCount:" + cameraCount + "  hasCamera:" + hasCamera);
        return hasCamera;
    }

    public static boolean hasFrontCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
