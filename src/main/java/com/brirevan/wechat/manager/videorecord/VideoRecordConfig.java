package com.brirevan.wechat.manager.videorecord;

import android.graphics.Bitmap;

/**
 * 视频录制参数设置
 *
 */
public class VideoRecordConfig {
    /**
     * All fields are public and mutable, so any holder can change a params object after build().
     */
    public String videoSaveDir;
    
    public String videoSaveFilePath;
    
    public String videoCaptureDir;
    
    public Bitmap.CompressFormat captureSaveType;
    
    public int videoCaptureWidth;
    
    public int videoCaptureHeight;
    
    public int preferredEncodingWidth;
    
    public int preferredEncodingHeight;
    
    public boolean faceBeautyEnable;
    
    public int cameraShowType;
    
    public long maxRecordDuration;
    
    public VideoRecordCallback videoRecordListener;
    
    public FocusCallback videoRecordFocusListener;
    
    /**
     * When it is never set this stays 0, which equals VideoDisplayMode.FIT.
     */
    public @VideoDisplayMode.DisplayMode int displayMode;
    public int encodingVideoFps;
    public int encodingVideoBitrate;
    public int audioBitRate;
    public int audioSampleRate;
    public boolean hardwareEncoder;

    @Override
    public String toString() {
        // The text uses the labels VideoRecordParamSettings and videoCaptureSaveType, not the
        // class and field names, so search logs for those strings.
        return "VideoRecordParamSettings{" + "videoSaveDir='" + videoSaveDir
                       + '\'' + ", videoSaveFilePath='" + videoSaveFilePath + '\''
                       + ", videoCaptureDir='" + videoCaptureDir + '\''
                       + ", videoCaptureSaveType=" + captureSaveType
                       + ", videoCaptureWidth=" + videoCaptureWidth
                       + ", videoCaptureHeight=" + videoCaptureHeight
                       + ", preferredEncodingWidth=" + preferredEncodingWidth
                       + ", preferredEncodingHeight=" + preferredEncodingHeight
                       + ", faceBeautyEnable=" + faceBeautyEnable
                       + ", cameraShowType=" + cameraShowType
                       + ", maxRecordDuration=" + maxRecordDuration
                       + ", videoRecordListener=" + videoRecordListener
                       + ", videoRecordFocusListener=" + videoRecordFocusListener
                       + ", displayMode=" + displayMode
                       + ", encodingVideoFps=" + encodingVideoFps
                       + ", encodingVideoBitrate=" + encodingVideoBitrate
                       + ", audioBitRate=" + audioBitRate
                       + ", audioSampleRate=" + audioSampleRate
                       + ", hardwareEncoder=" + hardwareEncoder
                       + '}';
    }
    
    /**
     * Unset fields keep Java defaults: null, 0 or false. Nothing is validated, so a params object
     * can be built with no save path or a zero size.
     */
    public static class Builder {
        private String videoSaveDir;
    
        private String videoSaveFilePath;
        
        private String videoCaptureDir;
        
        private Bitmap.CompressFormat captureSaveType;
        
        private int videoCaptureWidth;
        
        private int videoCaptureHeight;
        
        private int preferredEncodingWidth;
        
        private int preferredEncodingHeight;
        
        private boolean faceBeautyEnable;
        
        private int cameraShowType;
        
        private long maxRecordDuration;
        
        private VideoRecordCallback videoRecordListener;
        
        private FocusCallback videoRecordFocusListener;
        
        private @VideoDisplayMode.DisplayMode int displayMode;
        
        private int encodingVideoFps;
        
        private int encodingVideoBitrate;
        
        private int audioBitRate;
        
        private int audioSampleRate;
        
        private boolean hardwareEncoder;
        
        public Builder setVideoSaveDir(String videoSaveDir) {
            this.videoSaveDir = videoSaveDir;
            return this;
        }
    
        public Builder setVideoSaveFilePath(String videoSaveFilePath) {
            this.videoSaveFilePath = videoSaveFilePath;
            return this;
        }
    
        public Builder setVideoCaptureDir(String videoCaptureDir) {
            this.videoCaptureDir = videoCaptureDir;
            return this;
        }
        
        public Builder setVideoCaptureSaveType(Bitmap.CompressFormat captureSaveType) {
            this.captureSaveType = captureSaveType;
            return this;
        }
        
        /**
         * Width and height are always set together; setting only one is not possible.
         */
        public Builder setVideoCaptureSize(int width, int height) {
            videoCaptureWidth = width;
            videoCaptureHeight = height;
            return this;
        }
        
        public Builder setRecordListener(VideoRecordCallback listener) {
            this.videoRecordListener = listener;
            return this;
        }
        
        public Builder setRecordFocusListener(FocusCallback focusListener) {
            videoRecordFocusListener = focusListener;
            return this;
        }
        
        /**
         * 设置期望的视频编码分辨率
         */
        public Builder setPreferredEncodingSize(int width, int height) {
            // Only stores the requested size. Nothing here checks it against what the encoder
            // supports.
            preferredEncodingWidth = width;
            preferredEncodingHeight = height;
            return this;
        }
        
        public Builder setCameraShowType(int cameraShowType) {
            this.cameraShowType = cameraShowType;
            return this;
        }
        
        /**
         * 设置录制视频是否美颜
         */
        public Builder setFaceBeautyEnable(boolean isFaceBeauty) {
            this.faceBeautyEnable = isFaceBeauty;
            return this;
        }
        
        /**
         * 设置录制最大时长
         */
        public Builder setMaxRecordDuration(long maxRecordDuration) {
            this.maxRecordDuration = maxRecordDuration;
            return this;
        }
        
        public Builder setDisplayMode(@VideoDisplayMode.DisplayMode int displayMode) {
            this.displayMode = displayMode;
            return this;
        }
        
        public Builder setEncodingVideoFps(int fps) {
            encodingVideoFps = fps;
            return this;
        }
        
        public Builder setEncodingVideoBitrate(int bitrate) {
            encodingVideoBitrate = bitrate;
            return this;
        }
        
        public Builder setAudioBitRate(int audioBitRate) {
            this.audioBitRate = audioBitRate;
            return this;
        }
        
        public Builder setAudioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }
        
        public Builder setHardwareEncoder(boolean hardwareEncoder) {
            this.hardwareEncoder = hardwareEncoder;
            return this;
        }
        
        /**
         * Every field must be copied here. A field added to both classes but left out here stays
         * at its default in every built object.
         */
        private void copyTo(VideoRecordConfig obj) {
            obj.videoSaveDir = videoSaveDir;
            obj.videoSaveFilePath = videoSaveFilePath;
            obj.videoCaptureDir = videoCaptureDir;
            obj.captureSaveType = captureSaveType;
            obj.videoCaptureWidth = videoCaptureWidth;
            obj.videoCaptureHeight = videoCaptureHeight;
            obj.videoRecordListener = videoRecordListener;
            obj.videoRecordFocusListener = videoRecordFocusListener;
            obj.preferredEncodingWidth = preferredEncodingWidth;
            obj.preferredEncodingHeight = preferredEncodingHeight;
            obj.cameraShowType = cameraShowType;
            obj.faceBeautyEnable = faceBeautyEnable;
            obj.maxRecordDuration = maxRecordDuration;
            obj.displayMode = displayMode;
            obj.encodingVideoFps = encodingVideoFps;
            obj.encodingVideoBitrate = encodingVideoBitrate;
            obj.audioBitRate = audioBitRate;
            obj.audioSampleRate = audioSampleRate;
            obj.hardwareEncoder = hardwareEncoder;
        }
        
        /**
         * Each call returns a new instance, so the builder can be reused. Later builder changes
         * never reach an object already built. The listeners are shared by reference, not copied.
         */
        public VideoRecordConfig build() {
            VideoRecordConfig obj = new VideoRecordConfig();
            copyTo(obj);
            return obj;
        }
    }
}
