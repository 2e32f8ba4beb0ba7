package com.brirevan.wechat.manager.video2;

/**
 * 描述:配置信息封装类.
 * <br>类别:Player
 */
public class VideoConfig {
    /**
     * 缓存路径
     */
    public String cachePath;
    /**
     * 播放路径
     */
    public String localPath;
    /**
     * 回调接口
     */
    public PlayerCallback callback;
    /**
     * 封面宽度
     */
    public int coverWidth;
    /**
     * 封面高度
     */
    public int coverHeight;
    /**
     * 播放控件宽度
     */
    public int displayWidth;
    /**
     * 播放控件高度
     */
    public int displayHeight;
    /**
     * 显示模式
     */
    public int displayMode;

    /**
     * The type Builder.
     */
    public static class Builder{
        /**
         * Fields left unset stay null for strings and 0 for ints, and are copied into the config
         * as such.
         */
        private String cachePath;
        private String localPath;
        private PlayerCallback callback;
        private int coverWidth;
        private int coverHeight;
        private int displayWidth;
        private int displayHeight;
        private int displayMode;

        /**
         * 设置缓存路径
         * @param cachePath 缓存路径
         * @return this
         */
        public Builder setCachePath(String cachePath) {
            // QiniuVideoPlayer.setConfig reads only cachePath and callback from the config; the
            // size, mode and local path fields are not used there.
            this.cachePath = cachePath;
            return this;
        }

        /**
         * 设置本地路径
         * @param localPath 本地路径
         * @return this
         */
        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        /**
         * 设置回调接口
         * @param callback 回调接口
         * @return this
         */
        public Builder setCallback(PlayerCallback callback) {
            // QiniuVideoPlayer finds its view through this callback and does nothing without it.
            this.callback = callback;
            return this;
        }

        /**
         * Sets display size.
         *
         * @param width  the width
         * @param height the height
         * @return the display size
         */
        public Builder setDisplaySize(int width, int height) {
            this.displayWidth = width;
            this.displayHeight = height;
            return this;
        }


        /**
         * Sets cover view size.
         *
         * @param coverWidth  the cover width
         * @param coverHeight the cover height
         * @return the cover view size
         */
        public Builder setCoverSize(int coverWidth, int coverHeight) {
            this.coverWidth = coverWidth;
            this.coverHeight = coverHeight;
            return this;
        }

        /**
         * Sets display mode.
         *
         * @param displayMode the display mode
         * @return the display mode
         */
        public Builder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        /**
         * Copies values and references field by field; later setter calls on the builder do not
         * change a config already built, though the callback object is shared.
         */
        private void copyTo(VideoConfig videoConfig) {
            videoConfig.cachePath = cachePath;
            videoConfig.localPath = localPath;
            videoConfig.callback = callback;

            videoConfig.coverWidth = coverWidth;
            videoConfig.coverHeight = coverHeight;

            videoConfig.displayWidth = displayWidth;
            videoConfig.displayHeight = displayHeight;

            videoConfig.displayMode = displayMode;

        }

        /**
         * Each call returns a new config, so one builder can produce several.
         */
        public VideoConfig build() {
            VideoConfig videoConfig = new VideoConfig();
            copyTo(videoConfig);
            return videoConfig;
        }
    }
}
