package com.brirevan.wechat.manager.videorecord;

/**
 * 描述：视频录制设定接口
 */

public interface VideoRecorder {

    //开始录制
    void start();

    //暂停录制
    void pause();

    //继续
    void resume();

    //停止录制
    void end();

    //取消录制
    void cancel();

    //释放资源
    void destroy();

    /**
     * 手动聚焦
     * 参数值为当前中心位置在预览画面上的坐标
     */
    void manualFocus(int x, int y, int surfaceWidth, int surfaceHeight);

    //转变摄影头
    void switchCamera();

    //打开或关闭美颜
    void setBeautyFaceEnabled(boolean isOpen);

    //设置端示录制配置
    VideoRecorder setConfig(VideoRecordConfig config);

    //准备端示录制资源
    VideoRecorder prepare();
}
