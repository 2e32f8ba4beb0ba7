package com.brirevan.wechat.event.bean;

/**
 * 录制完成的视频：视频文件、封面图与时长（毫秒），由录制页经聊天模块事件 8 交给聊天页发送。
 */
public class VideoSaveEvent {

    private String recordVideoPath;
    private String videoCapturePath;
    private long videoLength;

    public String getRecordVideoPath() {
        return recordVideoPath;
    }

    public void setRecordVideoPath(String recordVideoPath) {
        this.recordVideoPath = recordVideoPath;
    }

    public String getVideoCapturePath() {
        return videoCapturePath;
    }

    public void setVideoCapturePath(String videoCapturePath) {
        this.videoCapturePath = videoCapturePath;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }
}
