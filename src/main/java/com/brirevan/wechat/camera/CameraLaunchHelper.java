package com.brirevan.wechat.camera;

import android.app.Activity;

import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;

/**
 * 打开拍照页之前：停止正在播放的语音（让出音频与摄像头），并记录一次拍照
 */
public class CameraLaunchHelper {

    private CameraLaunchHelper() {
    }

    public static void beforeOpenCamera(Activity activity) {
        PlayControlManager.getInstance().stop();
        ChatBehaviorReporter.reportTakePhoto(activity.getApplicationContext());
    }
}
