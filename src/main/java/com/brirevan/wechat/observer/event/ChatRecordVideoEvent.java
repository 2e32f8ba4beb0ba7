package com.brirevan.wechat.observer.event;

/**
 * @description :  通知聊天界面，视频录制结束，显示成功取消按钮
 */

public class ChatRecordVideoEvent {
    private String recordVideoPath;
    private String videoCapturePath;
    private long videoLength;

    /**
     * Returns "" instead of null, so a caller can test isEmpty() without a null check. toString
     * prints the raw field, which shows "null" when the path was never set.
     */
    public String getRecordVideoPath() {
        return recordVideoPath == null ? "" : recordVideoPath;
    }

    public void setRecordVideoPath(String recordVideoPath) {
        this.recordVideoPath = recordVideoPath;
    }

    public String getVideoCapturePath() {
        return videoCapturePath == null ? "" : videoCapturePath;
    }

    public void setVideoCapturePath(String videoCapturePath) {
        this.videoCapturePath = videoCapturePath;
    }

    /**
     * Defaults to 0 when the length was never set. This class does not define its unit.
     */
    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    @Override
    public String toString() {
        return "ChatRecordVideoEvent{" +
                "recordVideoPath='" + recordVideoPath + '\'' +
                ", videoCapturePath='" + videoCapturePath + '\'' +
                ", videoLength='" + videoLength + '\'' +
                '}';
    }
}
