package com.brirevan.wechat.camera;

public class CameraLaunchHelper {
}
