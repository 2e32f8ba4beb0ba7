/*
 * Integer codes for the camera to preview (CAMERA_TYPE_FRONT 0, CAMERA_TYPE_BACK 1,
 * CAMERA_TYPE_3RD 2), which QiniuVideoRecorder maps to the library's camera IDs.
 */
package com.brirevan.wechat.manager.videorecord;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：相机类型
 */

public interface CameraType {

    int CAMERA_TYPE_FRONT = 0;

    int CAMERA_TYPE_BACK = 1;

    int CAMERA_TYPE_3RD = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface CameraShowType {
    }
}
