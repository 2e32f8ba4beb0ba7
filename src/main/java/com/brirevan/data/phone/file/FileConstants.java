/*
 * Declares path fragments, file names and extensions shared by internal and SD card storage,
 * grouped into nested types per feature. The root-based constants are concatenated from
 * FileConfig.fileRootDir when this interface is initialized, so they keep that value even if the
 * root changes later. The nested fragments are relative: they carry no root and no leading slash,
 * and they end with a slash when they name a directory.
 */
package com.brirevan.data.phone.file;

/**
 * 定义内部存储和SD卡存储通用的路径和文件名、文件扩展名。
 * <p>
 * ROOT(XtcData): /xtcdata
 */
public interface FileConstants {

    /** 默认为: /xtcdata/ */
    public static final String ROOT = FileConfig.fileRootDir;
    /** ROOT_IMOO(imoo): /xtcdata/imoo */
    public static final String ROOT_IMOO = ROOT + "imoo/";
    /** ROOT_HKMOTW(hkmotw): /xtcdata/hkmotw */
    public static final String ROOT_HKMOTW = ROOT + "hkmotw/";
    /** TEL_WATCH(telwatch): /xtcdata/telwatch */
    public static final String TEL_WATCH = ROOT + "telwatch/";
    /** TEL_WATCH_HKMOTW(telwatch): /xtcdata/hkmotw/telwatch */
    public static final String TEL_WATCH_HKMOTW = ROOT + "hkmotw/telwatch/";
    /** TEL_WATCH_IMOO(telwatch): /xtcdata/imoo/telwatch */
    public static final String TEL_WATCH_IMOO = ROOT + "imoo/telwatch/";

    /**
     * A bare file name with no directory part.
     */
    public static final String ERROR_DATA = "error_data.txt";

    public static final String PREFERENCE_DATE_FILENAME = "constants.txt";

    /**
     * 日志相关文件路径
     */
    interface ILogFilePath {

        /** LOGS(logs/) */
        public static final String LOGS = "logs/";
        /** WATCH_LOG(logsDir/watch/) */
        public static final String WATCH_LOG = "logsDir/watch/";
        /** SYNC_LOG(logs/sync/)，同步日志路径 */
        public static final String SYNC_LOG = LOGS + "sync/";
        /** TEST_LOG(logs/test/) */
        public static final String TEST_LOG = LOGS + "test/";
        /** CRASH(crash/)，崩溃日志路径 */
        public static final String CRASH = "crash/";

        /**
         * Evaluates to logs/watch/, a different directory from WATCH_LOG's logsDir/watch/.
         */
        public static final String WATCH_LOG_OLD = LOGS + "watch/";
    }

    /**
     * 定时提醒相关文件
     *
     */
    public interface ITimedRemindFilePath{

        /** LOCAL_FILE_NAME(TimedReminderVoice/) */
        public static final String LOCAL_FILE_NAME = "TimedReminderVoice/";
    }

    /**
     * 七牛下载相关文件
     *
     */
    public interface IQiNiuDownload {

        /** QINIU_DOWNLOAD(qiniu_download/) */
        public static final String QINIU_DOWNLOAD = "qiniu_download/";
        /** START_PAGE(qiniu_download/start_page/) */
        public static final String START_PAGE = QINIU_DOWNLOAD + "start_page/";
        /** FESTIVAL_SKIN(qiniu_download/festival_skin/)，节日皮肤 */
        public static final String FESTIVAL_SKIN = QINIU_DOWNLOAD + "festival_skin/";
        /** INTEGRAL_TASK_PICTURE(qiniu_download/integral_task_picture/)，积分任务图片 */
        public static final String INTEGRAL_TASK_PICTURE = QINIU_DOWNLOAD + "integral_task_picture/";
        /** INTEGRAL_TASK_PICTURE_PRE(android_taskPicture_)，积分任务图片文件名前缀*/
        public static final String INTEGRAL_TASK_PICTURE_PRE = "android_taskPicture_";
    }

    /**
     * 头像相关文件
     *
     */
    interface IHeadFilePath {

        /** HEAD_FILE_DIRECTORY(head/) */
        public static final String HEAD_FILE_DIRECTORY = "head/";
        /** CONTACT_HEAD_FILE_DIRECTORY(head/contact_head/) */
        public static final String CONTACT_HEAD_FILE_DIRECTORY = "head/contact_head/";
        /** TALENT_ACCOUNT_HEAD_FILE_DIRECTORY(head/talent_account_head/) */
        public static final String TALENT_ACCOUNT_HEAD_FILE_DIRECTORY = "head/talent_account_head/";
    }

    /**
     * 微聊相关文件
     *
     */
    interface IWeiChatFilePath {

        /** WEI_CHAT(weichat/) */
        public static final String WEI_CHAT = "weichat/";
        /** WEI_CHAT_VOICE(weichat/voice/) */
        public static final String WEI_CHAT_VOICE = WEI_CHAT + "voice/";
        /** WEI_CHAT_EMOJI(weichat/emoji/)，微聊表情 */
        public static final String WEI_CHAT_EMOJI = WEI_CHAT + "emoji/";
    }

    /**
     * Relative to a base directory like the other nested fragments, with two directory levels.
     */
    interface ILocationTimeFilePath {

        /** LOCATION_TIME(location/locationtime/) */
        public static final String LOCATION_TIME = "location/locationtime/";
    }

    /**
     * A final class rather than an interface, which lets it hold the non-final extension fields
     * below.
     */
    public static final class IFileName {

        public static final String JPG = ".jpg";
        public static final String PNG = ".png";
        public static final String GIF = ".gif";
        public static final String BMP = ".bmp";

        /**
         * These four are mutable, unlike the extension constants above; the names below that use
         * SAVED_JPG_EXTENSION copy its value when the class initializes, so a later reassignment
         * does not change HEAD_NAME_DEFAUT or BACKUP_UPLOAD_BEFORE.
         */
        public static String SAVED_JPG_EXTENSION = JPG;

        public static String SAVED_PNG_EXTENSION = PNG;

        public static String SAVED_GIF_EXTENSION = GIF;

        public static String SAVED_BMP_EXTENSION = BMP;

        public static final String HEAD_NAME_PREFIX = "babyhead_";

        /**
         * Evaluates to babyhead_defaut.jpg.
         */
        public static final String HEAD_NAME_DEFAUT = HEAD_NAME_PREFIX + "defaut" + SAVED_JPG_EXTENSION;

        public static final String HEAD_NAME_PREFIX_NOTIFY = "babyhead_notify_";

        /**
         * Evaluates to babyhead_notify_defaut.jpg, which shares the babyhead_ start with
         * HEAD_NAME_PREFIX.
         */
        public static final String HEAD_NAME_DEFAUT_NOTIFY = HEAD_NAME_PREFIX_NOTIFY + "defaut" + SAVED_JPG_EXTENSION;

        public static final String TALENT_HEAD_NAME_PREFIX = "talenthead_";

        public static final String CONTACT_HEAD_NAME_PREFIX = "contacthead_";

        public static final String FRIEND_DEFAULT_HEAD_NAME_PREFIX = "default_friend_";

        public static final String BACKUP_UPLOAD_BEFORE = "backup_upload_before" + SAVED_JPG_EXTENSION;

        public static final String TEMP_ = "temp_";

        /**
         * Gives temp_.jpg, with the dot supplied by JPG.
         */
        public static final String TEMP_JPG = TEMP_ + JPG;

        public static final String HEAD_NAME_PREFIX_SQUARE = "babyhead_square_";

        /**
         * Uses a literal .jpg suffix, so changing SAVED_JPG_EXTENSION has no effect here.
         */
        public static final String BABY_HEAD_PHOTOGRAPH = "babyhead_photograph.jpg";

        public static final String CONTACT_PHOTO = "contact_photo.jpg";

    }

}
