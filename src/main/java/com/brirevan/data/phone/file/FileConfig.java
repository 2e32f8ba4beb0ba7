/*
 * Holds process-wide storage settings as mutable static fields: a root directory string,
 * per-feature booleans that choose SD card or internal storage, and four DirProvider defaults. The
 * nested Builder, obtained through build, writes these statics and returns itself so calls can be
 * chained. Call order matters because setSavePath overwrites every boolean and all four
 * DirProvider fields. Per-feature setters called before it are lost, and those called after it
 * take effect. The four DirProvider fields stay null until setSavePath or their own setters run.
 */
package com.brirevan.data.phone.file;

import android.app.Application;
import android.content.Context;

/**
 * 该类是文件路径配置
 */
public class FileConfig {
    /**
     * 默认路径配置
     * Root 路径 /xtcdata/
     */
    public static String fileRootDir = "/xtcdata/";
    /**
     * Master flag, written only by setSavePath, which also reads it back to pick the four
     * DirProvider defaults.
     */
    public static boolean isSaveSDCard = false;
    public static boolean isCrashSaveSDCard = false;
    public static boolean isWatchLogSaveSDCard = false;
    public static boolean isLogSaveSDCard = false;
    public static boolean isTimedRemindSaveSDCard = false;
    public static boolean isIntegralTaskPictureSaveSDCard = false;
    public static boolean isStartPageSaveSDCard = false;
    public static boolean isQiNiuDownloadSaveSDCard = false;
    public static boolean isContactHeadImageSaveSDCard = false;
    public static boolean isHeadImageSaveSDCard = false;
    public static boolean isTalentAccountHeadImageSaveSDCard = false;
    public static boolean isWeiChatEmojiSaveSDCard = false;
    public static boolean isWeiChatSaveSDCard = false;
    public static boolean isLocationTimeSaveSDCard = false;
    public static boolean isErrorDataSaveSDCard = false;
    public static boolean isConstantsSaveSDCard = false;
    public static boolean isTelWatchSaveSDCard = false;
    public static boolean isRootSaveSDCard = false;

    /**
     * All four start null; setSavePath(true) sets each to EXTERNAL_PATH and setSavePath(false)
     * sets each to INTERNAL_FILES_PATH, and the DirProvider overloads can later set any of the
     * five providers.
     */
    public static DirProvider defaultWeiChatVoiceSaveSDCard;
    public static DirProvider defaultHeadImageSavePath;
    public static DirProvider defaultTalentAccountHeadImageSavePath;
    public static DirProvider defaultContactHeadImageSavePath;

    public static class Builder {

        private Context mContext;

        /**
         * Stores the application-wide context rather than the Application object itself.
         */
        public Builder(Application application) {
            mContext = application.getApplicationContext();
        }

        /**
         * 设置是否保存sd卡，默认:false
         */
        public Builder setSavePath(boolean isSaveSDCard) {
            // Every per-feature flag receives the same value, so setSavePath(true) followed by
            // setCrashSavePath(false) leaves only crash files internal, while the reverse order
            // loses the crash choice.
            FileConfig.isSaveSDCard = isSaveSDCard;
            FileConfig.isCrashSaveSDCard = isSaveSDCard;
            FileConfig.isWatchLogSaveSDCard = isSaveSDCard;
            FileConfig.isLogSaveSDCard = isSaveSDCard;
            FileConfig.isTimedRemindSaveSDCard = isSaveSDCard;
            FileConfig.isIntegralTaskPictureSaveSDCard = isSaveSDCard;
            FileConfig.isStartPageSaveSDCard = isSaveSDCard;
            FileConfig.isQiNiuDownloadSaveSDCard = isSaveSDCard;
            FileConfig.isContactHeadImageSaveSDCard = isSaveSDCard;
            FileConfig.isHeadImageSaveSDCard = isSaveSDCard;
            FileConfig.isTalentAccountHeadImageSaveSDCard = isSaveSDCard;
            FileConfig.isWeiChatEmojiSaveSDCard = isSaveSDCard;
            FileConfig.isWeiChatSaveSDCard = isSaveSDCard;
            FileConfig.isLocationTimeSaveSDCard = isSaveSDCard;
            FileConfig.isErrorDataSaveSDCard = isSaveSDCard;
            FileConfig.isConstantsSaveSDCard = isSaveSDCard;
            FileConfig.isTelWatchSaveSDCard = isSaveSDCard;
            FileConfig.isRootSaveSDCard = isSaveSDCard;

            // The ternaries read FileConfig.isSaveSDCard just assigned above, so they follow the
            // argument; any provider chosen earlier through setWeiChatVoiceSavePath or the other
            // DirProvider setters is replaced.
            FileConfig.defaultWeiChatVoiceSaveSDCard = FileConfig.isSaveSDCard ? DirProvider.EXTERNAL_PATH : DirProvider.INTERNAL_FILES_PATH;
            FileConfig.defaultHeadImageSavePath = FileConfig.isSaveSDCard ? DirProvider.EXTERNAL_PATH : DirProvider.INTERNAL_FILES_PATH;
            FileConfig.defaultContactHeadImageSavePath = FileConfig.isSaveSDCard ? DirProvider.EXTERNAL_PATH : DirProvider.INTERNAL_FILES_PATH;
            FileConfig.defaultTalentAccountHeadImageSavePath = FileConfig.isSaveSDCard ? DirProvider.EXTERNAL_PATH : DirProvider.INTERNAL_FILES_PATH;
            return this;
        }

        /**
         * 设置文件保存根目录，默认:/xtcdata/
         */
        public Builder setSaveFileRootDir(String fileRootDir) {
            // FileConstants.ROOT copies this value once, when that interface is first initialized,
            // so the call must come before ROOT or any path built on it is read. Those paths
            // append without a separator, so the value needs a trailing slash: "/data/x" would
            // make ROOT_IMOO "/data/ximoo/".
            FileConfig.fileRootDir = fileRootDir;
            return this;
        }

        /**
         * 设置root目录的保存位置，默认:false
         */
        public Builder setRootSavePath(boolean isSaveToSDCard) {
            // Sets only the root flag; the root directory string itself comes from
            // setSaveFileRootDir.
            FileConfig.isRootSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置电话手表目录的保存位置，默认:false
         */
        public Builder setTelWatchSavePath(boolean isSaveToSDCard) {
            FileConfig.isTelWatchSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置常量保存位置，默认:false
         */
        public Builder setConstantsSavePath(boolean isSaveToSDCard) {
            FileConfig.isConstantsSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置定位时间信息信息保存位置，默认:false
         */
        public Builder setLocationTimeSavePath(boolean isSaveToSDCard) {
            FileConfig.isLocationTimeSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置微聊文件保存位置，默认:false
         */
        public Builder setWeiChatSavePath(boolean isSaveToSDCard) {
            FileConfig.isWeiChatSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置微聊语音文件保存位置
         */
        public Builder setWeiChatVoiceSavePath(DirProvider isSaveToSDCard) {
            // Takes a DirProvider, so any of the five directories can be chosen, not only the two
            // that setSavePath uses; the argument is stored as given, including null.
            FileConfig.defaultWeiChatVoiceSaveSDCard = isSaveToSDCard;
            return this;
        }

        public DirProvider getWeiChatVoiceSavePath() {
            // Reads the shared static, so it reflects the last write from setSavePath or from any
            // Builder, not only from this instance.
            return FileConfig.defaultWeiChatVoiceSaveSDCard;
        }

        /**
         * 设置微聊表情文件保存位置，默认:false
         */
        public Builder setWeiChatEmojiSavePath(boolean isSaveToSDCard) {
            FileConfig.isWeiChatEmojiSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置头像文件保存位置，默认:false
         */
        public Builder setHeadImageSavePath(boolean isSaveToSDCard) {
            // This overload changes only isHeadImageSaveSDCard and leaves defaultHeadImageSavePath
            // alone, so the boolean and the provider can disagree until setSavePath runs again.
            FileConfig.isHeadImageSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置头像文件保存位置
         */
        public Builder setHeadImageSavePath(DirProvider isSaveToSDCard) {
            // Sets only the provider field; isHeadImageSaveSDCard keeps its previous value.
            FileConfig.defaultHeadImageSavePath = isSaveToSDCard;
            return this;
        }

        /**
         * 设置亲友圈头像文件保存位置，默认:false
         */
        public Builder setContactHeadImageSavePath(boolean isSaveToSDCard) {
            // As with head images, this boolean and defaultContactHeadImageSavePath are written
            // independently by the two overloads.
            FileConfig.isContactHeadImageSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置亲友圈头像文件保存位置
         */
        public Builder setContactHeadImageSavePath(DirProvider isSaveToSDCard) {
            FileConfig.defaultContactHeadImageSavePath = isSaveToSDCard;
            return this;
        }

        /**
         * 设置达人账号头像文件保存位置，默认:false
         */
        public Builder setTalentAccountHeadImageSavePath(boolean isSaveToSDCard) {
            // Independent of defaultTalentAccountHeadImageSavePath, which only the DirProvider
            // overload and setSavePath write.
            FileConfig.isTalentAccountHeadImageSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置达人账号头像文件保存位置
         */
        public Builder setTalentAccountHeadImageSavePath(DirProvider isSaveToSDCard) {
            FileConfig.defaultTalentAccountHeadImageSavePath = isSaveToSDCard;
            return this;
        }

        /**
         * 设置七牛下载文件保存位置，默认:false
         */
        public Builder setQiNiuDownloadSavePath(boolean isSaveToSDCard) {
            FileConfig.isQiNiuDownloadSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置启动页保存位置，默认:false
         */
        public Builder setStartPageSavePath(boolean isSaveToSDCard) {
            FileConfig.isStartPageSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置任务图片保存位置，默认:false
         */
        public Builder setIntegralTaskPictureSavePath(boolean isSaveToSDCard) {
            FileConfig.isIntegralTaskPictureSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置定时提醒保存位置，默认:false
         */
        public Builder setTimedRemindSavePath(boolean isSaveToSDCard) {
            FileConfig.isTimedRemindSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置日志文件保存位置，此配置影响 WatchLog 与 Log 的文件保存位置，默认: false
         */
        public Builder setLogSavePath(boolean isSaveToSDCard) {
            // Writes both log flags, so setLogSavePath(true) then setWatchLogSavePath(false) keeps
            // Log on the SD card and WatchLog internal; the reverse order lets this call overwrite
            // the narrower choice.
            FileConfig.isWatchLogSaveSDCard = isSaveToSDCard;
            FileConfig.isLogSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置手表日志文件保存位置，默认: false
         */
        public Builder setWatchLogSavePath(boolean isSaveToSDCard) {
            FileConfig.isWatchLogSaveSDCard = isSaveToSDCard;
            return this;
        }

        /**
         * 设置崩溃日志文件保存位置，默认: false
         */
        public Builder setCrashSavePath(boolean isSaveToSDCard) {
            // Covers crash logs only; setLogSavePath does not change this flag.
            FileConfig.isCrashSaveSDCard = isSaveToSDCard;
            return this;
        }

    }

    public static Builder build(Application application) {
        // Each call makes a new Builder, but all Builders write the same statics, so settings from
        // separate builders combine and the last write wins.
        return new Builder(application);
    }
}
