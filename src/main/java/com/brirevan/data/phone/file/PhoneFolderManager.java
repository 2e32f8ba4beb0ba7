/*
 * Builds the phone-side directory and file paths and makes sure the directories exist, returning
 * an empty string when a directory or file cannot be created. Most paths start from getStorageDir,
 * which picks the external storage root, the app-specific external files directory or the internal
 * files directory. One of two suffix sets chosen by apkType is then appended: a general root
 * (getRootDir, XTCDATA) or a watch root (getTelWatchDir, TELWATCH). Feature helpers add a fixed
 * subfolder under one of those roots, guided by a FileConfig storage flag or a DirProvider, and
 * file-path helpers add a name prefix, an id and an image extension read from FileConstants. init
 * must run before the getters, since it sets the static context and apkType they read.
 */
package com.brirevan.data.phone.file;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.SDCardUtils;
import com.brirevan.data.phone.file.filepreference.FileUtil;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 手机端文件目录
 */
public class PhoneFolderManager {

    /**
     * Log tag used by getStorageDir to record which storage branch was chosen.
     */
    private static final String TAG = "PhoneFolderManager";
    /**
     * Selector for getPhoneFileDir and getPhoneFile: this value picks the general root, and any
     * other int, TELWATCH included, picks the watch root.
     */
    public static final int XTCDATA = 1;
    public static final int TELWATCH = 2;

    /**
     * Set only by init; every switch below accepts exactly three strings. Any other non-null value
     * reaches the IllegalStateException default, and a null value (before init) makes the string
     * switch throw NullPointerException.
     */
    private static String apkType;

    /**
     * Holds the application context taken in init; the directory lookups and the picture and cache
     * path getters dereference it, so they fail with NullPointerException if init has not run.
     */
    private static Context mContext;

    /** 保存时能分配到的最小内存块,10M */
    private static final long MIN_BLOCK_SIZE = 1024 * 1024 * 10;

    /**
     * Must be called once before any getter; it wires the context, asks FileConfig to set up its
     * save-path settings, and stores the apkType string that the root switches depend on.
     */
    public static void init(Application context, String dri){
        // Stores the context returned by getApplicationContext rather than the passed object, so
        // the static field refers to the application-wide context.
        mContext = context.getApplicationContext();
        FileConfig.build(context).setSavePath(false);
        // apkType is assigned after FileConfig.build, so a getter reached during that call would
        // still see the old value.
        apkType = dri;

    }

    /**
     * 获取外部存储路径，存储不可用的情况返回内部路径
     *
     * @param isSaveSDCard 存储 false: 内部存储; true: 外部存储
     * @return 外部存储路径，存储不可用的情况返回内部路径
     */
    public static String getStorageDir(boolean isSaveSDCard){
        String baseDir;
        // Three outcomes: the external storage root when the card is enabled, writable and
        // requested; the app-specific external files directory as first fallback; and getFilesDir
        // when that directory is null or the card is not enabled.
        if(SDCardUtils.isSDCardEnable()){
            baseDir = Environment.getExternalStorageDirectory().getPath();
            //这里大部分情况下是可以写的，不可写比较罕见
            if(isSdCardWritable(baseDir) && isSaveSDCard){
                LogUtil.i(TAG, "外部存储可写");
            } else{
                // Reached either when the write probe failed or when internal storage was
                // requested. Because the probe is the left operand of &&, it runs and touches
                // test.txt even when isSaveSDCard is false.
                File file = mContext.getExternalFilesDir(null);
                if(file != null){
                    LogUtil.i(TAG, "外部存储不可写，使用内部存储");
                    baseDir = file.getPath();
                } else{
                    LogUtil.i(TAG, "内部存储不可写，使用私有目录");
                    baseDir = mContext.getFilesDir().getPath();
                }
            }
        } else{
            LogUtil.i(TAG, "外部存储不可用，使用私有目录");
            baseDir = mContext.getFilesDir().getPath();
        }

        return baseDir;
    }

    /**
     * Writability check by side effect: it tries to create test.txt at the given root through
     * FileUtils.createFileByDeleteOldFile and reports that result. The class-level lock keeps
     * concurrent getStorageDir calls from probing the same file at once.
     */
    private synchronized static boolean isSdCardWritable(String path){
        // The probe file sits directly in the checked root, e.g. path "/x" gives "/x/test.txt"; it
        // is not removed afterwards here.
        String myTestFile = path + "/test.txt";
        return FileUtils.createFileByDeleteOldFile(new File(myTestFile));
    }

    /**
     * 获取根目录，获取失败返回“”
     *
     * @return 根目录, 获取失败时返回“”
     */
    public static String getRootDir(){
        // Storage choice for the general root comes from FileConfig.isRootSaveSDCard, read on each
        // call, so changing that field redirects later calls.
        String dir = getStorageDir(FileConfig.isRootSaveSDCard);
        // The suffix is appended with no separator added, so the result is the storage base
        // immediately followed by the FileConstants root for this apkType.
        switch (apkType){
            case "xtc":
                dir += FileConstants.ROOT;
                break;
            case "imoo":
                dir += FileConstants.ROOT_IMOO;
                break;
            case "okii":
                dir += FileConstants.ROOT_HKMOTW;
                break;
            default:
                throw new IllegalStateException("ApkType没有初始化");
        }
        // Creates the root if missing; on failure callers get "" and each helper below checks for
        // that before appending a subfolder.
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取根目录
     *
     * @param isSaveSDCard 存储 false: 内部存储; true: 外部存储
     * @return 根目录, 获取失败时返回“”
     */
    private static String getRootDir(boolean isSaveSDCard){
        // Same as the public getRootDir but the caller supplies the storage flag, which lets each
        // feature (logs, error data) keep its own FileConfig setting.
        String dir = getStorageDir(isSaveSDCard);
        switch (apkType){
            case "xtc":
                dir += FileConstants.ROOT;
                break;
            case "imoo":
                dir += FileConstants.ROOT_IMOO;
                break;
            case "okii":
                dir += FileConstants.ROOT_HKMOTW;
                break;
            default:
                throw new IllegalStateException("ApkType没有初始化");
        }
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取电话手表目录,获取失败返回“”
     *
     * @return 电话手表目录, 获取失败返回“”
     */
    public static String getTelWatchDir(){

        String dir = getStorageDir(FileConfig.isTelWatchSaveSDCard);
        switch (apkType){
            case "xtc":
                dir += FileConstants.TEL_WATCH;
                break;
            case "imoo":
                dir += FileConstants.TEL_WATCH_IMOO;
                break;
            case "okii":
                dir += FileConstants.TEL_WATCH_HKMOTW;
                break;
            default:
                throw new IllegalStateException("ApkType没有初始化");
        }
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取电话手表目录,获取失败返回“”
     *
     * @param defaultDirProvider 默认路径提供器
     * @param isSaveSDCard 存储 false: 内部存储; true: 外部存储
     * @return 电话手表目录, 获取失败返回“”
     */
    private static String getTelWatchDir(@Nullable DirProvider defaultDirProvider, boolean isSaveSDCard){
        String dir;
        // A non-null provider overrides isSaveSDCard entirely: its directory becomes the base and
        // the flag is ignored.
        if(defaultDirProvider != null){
            dir = defaultDirProvider.getDir(mContext).getPath();
        } else{
            dir = getStorageDir(isSaveSDCard);
        }

        // The watch suffix is appended whichever way the base was chosen, so provider directories
        // also get the apkType-specific watch folder under them.
        switch (apkType){
            case "xtc":
                dir += FileConstants.TEL_WATCH;
                break;
            case "imoo":
                dir += FileConstants.TEL_WATCH_IMOO;
                break;
            case "okii":
                dir += FileConstants.TEL_WATCH_HKMOTW;
                break;
            default:
                throw new IllegalStateException("ApkType没有初始化");
        }
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取同步常量存放路径，获取失败返回“”
     *
     * @return 同步常量存放路径
     */
    public static String getConstantsFilePath(){
        // Passes a null provider so placement follows FileConfig.isConstantsSaveSDCard.
        String dir = getTelWatchDir(null, FileConfig.isConstantsSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        // Unlike the directory helpers, this creates the file itself, so a non-empty result names
        // an existing file.
        String file = dir + "constants.txt";
        if(!FileUtils.createOrExistsFile(file)){
            file = "";
        }

        return file;
    }

    /**
     * 获取错误数据文件路径，获取失败返回“”
     *
     * @return 错误数据文件路径
     */
    public static String getErrorDataFilePath(){
        // Goes under the general root, not the watch root, with its own isErrorDataSaveSDCard
        // flag.
        String dir = getRootDir(FileConfig.isErrorDataSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        String file = dir + "error_data.txt";
        if(!FileUtils.createOrExistsFile(file)){
            file = "";
        }

        return file;
    }

    /**
     * 获取位置时间目录
     *
     * @return 位置时间目录，获取失败时返回“”
     */
    public static String getLocationTimeDir(){
        String dir = getTelWatchDir(null, FileConfig.isLocationTimeSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        // Two nested levels are appended in one step and passed to a single createOrExistsDir
        // call.
        dir += "location/locationtime/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取微聊存放路径
     *
     * @return 微聊根目录，获取失败时返回“”
     */
    public static String getWeiChatDir(){
        String dir = getTelWatchDir(null, FileConfig.isWeiChatSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        // Subfolder names used in this class end with "/", so file names can be appended to the
        // result directly.
        dir += "weichat/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取微聊语音的存放路径
     *
     * @return 微聊语音根目录，获取失败时返回“”
     */
    public static String getWeiChatVoiceDir(@Nullable DirProvider dirProvider){
        // The voice directory uses FileConfig.defaultWeiChatVoiceSaveSDCard as the provider when
        // none is given; only if that is also null does the hard-coded false select internal
        // storage via getStorageDir.
        String dir = getTelWatchDir(dirProvider == null ? FileConfig.defaultWeiChatVoiceSaveSDCard : dirProvider, false);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "weichat/voice/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取微聊表情的存放路径
     *
     * @return 微聊表情根目录，获取失败时返回“”
     */
    public static String getWeiChatEmojiDir(){
        String dir = getTelWatchDir(null, FileConfig.isWeiChatEmojiSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "weichat/emoji/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取头像目录
     *
     * @return 头像目录，获取失败时返回“”
     */
    public static String getHeadImageDir(){
        return getHeadImageDir(null);
    }

    /**
     * 获取头像目录
     *
     * @param defaultDirProvider 默认路径提供器
     * @return 头像目录，获取失败时返回“”
     */
    public static String getHeadImageDir(@Nullable DirProvider defaultDirProvider){
        // An explicit provider takes priority over FileConfig.defaultHeadImageSavePath; when both
        // are null, isHeadImageSaveSDCard chooses the storage.
        String dir = getTelWatchDir(defaultDirProvider == null ? FileConfig.defaultHeadImageSavePath : defaultDirProvider, FileConfig.isHeadImageSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "head/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取通讯录头像此路径
     *
     * @return 通讯录头像路径，获取失败时返回“”
     */
    public static String getContactHeadImageDir(){
        return getContactHeadImageDir(null);
    }

    /**
     * 获取通讯录头像此路径
     *
     * @param defaultDirProvider 默认路径提供器
     * @return 通讯录头像路径，获取失败时返回“”
     */
    public static String getContactHeadImageDir(@Nullable DirProvider defaultDirProvider){
        // Contact heads live under head/contact_head/, nested inside the same head folder
        // getHeadImageDir uses whenever both resolve to the same base.
        String dir = getTelWatchDir(defaultDirProvider == null ? FileConfig.defaultContactHeadImageSavePath : defaultDirProvider, FileConfig.isConstantsSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "head/contact_head/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取达人账号头像目录
     *
     * @return 达人账号头像目录，获取失败时返回“”
     */
    public static String getTalentAccountHeadImageDir(){
        return getTalentAccountHeadImageDir(null);
    }

    /**
     * 获取达人账号头像目录
     *
     * @param defaultDirProvider 默认路径提供器
     * @return 达人账号头像目录，获取失败时返回“”
     */
    public static String getTalentAccountHeadImageDir(@Nullable DirProvider defaultDirProvider){
        // Same fallback order as getHeadImageDir: given provider, then
        // FileConfig.defaultTalentAccountHeadImageSavePath, then the
        // isTalentAccountHeadImageSaveSDCard storage flag.
        String dir = getTelWatchDir(defaultDirProvider == null ? FileConfig.defaultTalentAccountHeadImageSavePath : defaultDirProvider, FileConfig.isTalentAccountHeadImageSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "head/talent_account_head/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取云平台下载的文件的存放路径
     *
     * @return 云平台下载的文件根目录，获取失败时返回“”
     */
    public static String getQiNiuDownloadDir(){
        // Parent of the start_page, festival_skin and integral_task_picture folders below when
        // they resolve to the same storage.
        String dir = getTelWatchDir(null, FileConfig.isQiNiuDownloadSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "qiniu_download/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取开机启动页的存放路径
     *
     * @return 开机启动页的根目录，获取失败时返回“”
     */
    public static String getStartPageDir(){
        String dir = getTelWatchDir(null, FileConfig.isStartPageSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "qiniu_download/start_page/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取节日皮肤的存放路径
     *
     * @return 节日皮肤的根目录，获取失败时返回“”
     */
    public static String getFestivalSkinDir(){
        // Reads the same FileConfig flag as getStartPageDir, so both folders move between storages
        // together.
        String dir = getTelWatchDir(null, FileConfig.isStartPageSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "qiniu_download/festival_skin/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取星豆任务图标的存放路径
     *
     * @return 星豆任务图标的根目录，获取失败时返回“”
     */
    public static String getIntegralTaskPictureDir(){
        String dir = getTelWatchDir(null, FileConfig.isIntegralTaskPictureSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "qiniu_download/integral_task_picture/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取星豆任务图标的文件路径
     *
     * @param taskId 任务ID
     * @return 星豆任务图标的文件路径，获取失败时返回“”
     */
    public static String getIntegralTaskPictureFilePath(int taskId){
        String dir = getIntegralTaskPictureDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        // Builds a path only; the image file is not created. Example: taskId 7 gives dir +
        // "android_taskPicture_7" + the current PNG extension, which enableImageFileSuffixEncode
        // may have replaced.
        dir += "android_taskPicture_" + taskId + FileConstants.IFileName.SAVED_PNG_EXTENSION;

        return dir;
    }

    /**
     * 获取定时提醒语音的存放路径
     *
     * @return 定时提醒语音的根目录，获取失败时返回“”
     */
    public static String getTimedRemindDir(){
        String dir = getTelWatchDir(null, FileConfig.isTimedRemindSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "TimedReminderVoice/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取日志目录
     *
     * @return 日志目录，获取失败时返回“”
     */
    public static String getLogDir(){
        // Logs sit under the general root, chosen by isLogSaveSDCard.
        String dir = getRootDir(FileConfig.isLogSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "logs/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取手表日志目录
     *
     * @return 手表日志目录，获取失败时返回“”
     */
    public static String getWatchLogDir(){
        String dir = getRootDir(FileConfig.isWatchLogSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "logsDir/watch/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取旧版本手表日志目录
     *
     * @return 手表日志目录，获取失败时返回“”
     */
    public static String getOldWatchLogDir(){
        // Uses logs/watch/ rather than logsDir/watch/; when isWatchLogSaveSDCard and
        // isLogSaveSDCard resolve to the same storage, this folder sits inside getLogDir's folder.
        String dir = getRootDir(FileConfig.isWatchLogSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "logs/watch/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取错误报告目录
     *
     * @return 错误报告目录，获取失败时返回“”
     */
    public static String getCrashDir(){
        // Crash reports go under the watch root, unlike logs and error data which use the general
        // root.
        String dir = getTelWatchDir(null, FileConfig.isCrashSaveSDCard);
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        dir += "crash/";
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取默认通知消息头像路径，获取失败返回“”
     *
     * @return 默认通知消息头像路径
     */
    public static String getNotifyDefaultHeadImagePath(){
        // Returns the head directory plus a fixed name from FileConstants; the image file itself
        // is not created or checked here.
        String dir = getHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        return dir + FileConstants.IFileName.HEAD_NAME_DEFAUT_NOTIFY;
    }

    /**
     * 获取默认头像路径，获取失败返回“”
     *
     * @return 默认头像路径
     */
    public static String getDefaultHeadImagePath(){
        String dir = getHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        return dir + FileConstants.IFileName.HEAD_NAME_DEFAUT;
    }

    /**
     * 获取头像路径，获取失败返回“”
     *
     * @param imId im账号
     * @return 头像路径
     */
    public static String getHeadImagePath(String imId){
        String dir = getHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        // turnNull maps a null id to "", so getHeadImagePath(null) yields dir + "babyhead_" +
        // extension, one shared name for all null ids. The extension is read at call time.
        return dir + "babyhead_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取通讯录头像路径，获取失败返回“”
     *
     * @param imId 手表id
     * @return 通讯录头像路径，获取失败时返回“”
     */
    public static String getContactHeadImagePath(String imId){
        String dir = getContactHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        return dir + "contacthead_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取达人账号头像路径，获取失败返回“”
     *
     * @param imId 手表id
     * @return 达人账号头像路径，获取失败时返回“”
     */
    public static String getTalentHeadImagePath(String imId){
        String dir = getTalentAccountHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        return dir + "talenthead_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取好友默认头像路径，获取失败返回“”
     *
     * @return 好友默认头像路径，获取失败时返回“”
     */
    public static String getFriendDefaultHeadImagePath(String contactId){
        String dir = getContactHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }

        // Same naming pattern as the contact head path but with a default_friend_ prefix, so both
        // kinds of file share the contact head folder without name clashes.
        return dir + "default_friend_" + turnNull(contactId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取通知消息用户头像路径，获取失败返回“”
     *
     * @param imId 手表id
     * @return 通知消息用户头像路径
     */
    public static String getNotifyHeadImagePath(String imId){
        String dir = getHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        // The babyhead_notify_ and babyhead_square_ prefixes keep these files apart from the plain
        // babyhead_ avatar of the same id in the shared head folder.
        return dir + "babyhead_notify_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取广播广场用户头像路径，获取失败返回“”
     *
     * @param imId 手表id
     * @return 广播广场用户头像路径
     */
    public static String getSquareHeadImagePath(String imId){
        String dir = getHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        return dir + "babyhead_square_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取头像拍照路径
     *
     * @return 头像拍照路径
     */
    public static String getHeadPhotoGraphPath(){
        // Bypasses getStorageDir and apkType: it always targets the app's external Pictures
        // directory and does not create it or return "".
        return mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/babyhead_photograph.jpg";
    }

    /**
     * 获取参与者头像路径
     *
     * @return 参与者头像路径
     */
    public static String getContactHeadPhotoPath(){
        return mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/contact_photo.jpg";
    }

    /**
     * 获取备份上传前文件路径，获取失败返回“”
     *
     * @return 备份上传前文件路径
     */
    public static String getBackupUploadBeforeFilePath(){
        String dir = getContactHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        // The backup file is placed in the contact head folder, so it follows that folder's
        // storage choice.
        return dir + FileConstants.IFileName.BACKUP_UPLOAD_BEFORE;
    }

    /**
     * 获取头像临时路径，获取失败返回“”
     *
     * @return 头像临时路径
     */
    public static String getHeadTempFilePath(){
        String dir = getHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        // Head and contact-head temp files share the fixed name temp_.jpg but live in different
        // folders. This name uses a literal .jpg rather than SAVED_JPG_EXTENSION, so suffix
        // encoding does not change it.
        return dir + "temp_.jpg";
    }

    /**
     * 获取通讯录头像临时路径
     *
     * @return 通讯录头像临时路径
     */
    public static String getContactHeadTempFilePath(){
        String dir = getContactHeadImageDir();
        if(TextUtils.isEmpty(dir)){
            return "";
        }
        return dir + "temp_.jpg";
    }

    /**
     * 获取通讯录头像裁剪图片缓存路径
     *
     * @param imId 手表id
     * @return 头像裁剪图片缓存路径
     */
    public static String getContactHeadCropCachePath(String imId){
        // Cache paths use the app's external cache directory directly, with no directory creation
        // and no apkType suffix.
        return mContext.getExternalCacheDir() + "/contacthead_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取头像裁剪图片缓存路径
     *
     * @param imId im账号
     * @return 头像裁剪图片缓存路径
     */
    public static String getHeadCropCachePath(String imId){
        return mContext.getExternalCacheDir() + "/babyhead_" + turnNull(imId) + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取临时图片路径
     *
     * @param name 临时图片路径
     * @return 临时图片路径
     */
    public static String getImageTempPath(String name){
        // Returns a bare file name, not a path: name "a" gives "temp_a" followed by the current
        // JPG extension, which the caller must join to a directory.
        return "temp_" + name + FileConstants.IFileName.SAVED_JPG_EXTENSION;
    }

    /**
     * 获取手机端目录路径
     *
     * @param rootDirType 根目录类型 {@link #XTCDATA} {@link #TELWATCH}
     * @param dirName 目录名称
     * @param isSaveSDCard 存储 false: 内部存储; true: 外部存储
     * @return 目录路径，获取失败时返回“”
     */
    public static String getPhoneFileDir(int rootDirType, String dirName, boolean isSaveSDCard){
        String rootPath;
        // Only rootDirType equal to XTCDATA selects the general root; every other value falls to
        // the watch-root branch.
        if(rootDirType == XTCDATA){
            switch (apkType){
                case "xtc":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.ROOT;
                    break;
                case "imoo":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.ROOT_IMOO;
                    break;
                case "okii":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.ROOT_HKMOTW;
                    break;
                default:
                    throw new IllegalStateException("ApkType没有初始化");
            }
        } else {
            switch (apkType){
                case "xtc":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.TEL_WATCH;
                    break;
                case "imoo":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.TEL_WATCH_IMOO;
                    break;
                case "okii":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.TEL_WATCH_HKMOTW;
                    break;
                default:
                    throw new IllegalStateException("ApkType没有初始化");
            }
        }
        // dirName is appended as given, so it should not start with a separator if the root suffix
        // already ends with one; the root itself is not created separately.
        String dir = rootPath + dirName;
        if(!FileUtils.createOrExistsDir(dir)){
            dir = "";
        }

        return dir;
    }

    /**
     * 获取手机端文件路径
     *
     * @param rootDirType 根目录类型 {@link #XTCDATA} {@link #TELWATCH}
     * @param fileName 文件名称
     * @param isSaveSDCard 存储 false: 内部存储; true: 外部存储
     * @return 文件路径
     */
    public static String getPhoneFile(int rootDirType, String fileName, boolean isSaveSDCard){
        // Root selection is identical to getPhoneFileDir; the difference is that only the parent
        // directory of fileName is created, never the file.
        String rootPath;
        if(rootDirType == XTCDATA){
            switch (apkType){
                case "xtc":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.ROOT;
                    break;
                case "imoo":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.ROOT_IMOO;
                    break;
                case "okii":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.ROOT_HKMOTW;
                    break;
                default:
                    throw new IllegalStateException("ApkType没有初始化");
            }
        } else {
            switch (apkType){
                case "xtc":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.TEL_WATCH;
                    break;
                case "imoo":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.TEL_WATCH_IMOO;
                    break;
                case "okii":
                    rootPath = getStorageDir(isSaveSDCard) + FileConstants.TEL_WATCH_HKMOTW;
                    break;
                default:
                    throw new IllegalStateException("ApkType没有初始化");
            }
        }
        // 先创建文件所在的父目录
        String parentDir = fileName.substring(0, Math.max(0, fileName.lastIndexOf("/")));
        // Example: fileName "a/b/c.txt" gives parentDir "a/b", so rootPath + "a/b" is created. For
        // "c.txt" lastIndexOf returns -1, Math.max turns it into 0 and parentDir is "", so only
        // the root itself is ensured.
        if(FileUtils.createOrExistsDir(rootPath + parentDir)){
            return rootPath + fileName;
        }

        return "";
    }

    /**
     * 获取SDcard的可用空间大小
     *
     * @param absDir 文件路径
     * @return SD卡空间大小
     */
    private static long getAvailableSize(String absDir){
        // StatFs reads the file system that contains absDir; restat refreshes the figures for the
        // same path before they are read.
        StatFs sf = new StatFs(absDir);
        sf.restat(absDir);

        // 剩余块区数
        long availableBlocks = sf.getAvailableBlocks();
        // 分块大小
        long blockSize = sf.getBlockSize();

        // 可用区块的字节大小
        long availableBytes = availableBlocks * blockSize;
        // Both counts are held in long locals before multiplying, so the product is computed in
        // 64-bit arithmetic. For example, 1000 free blocks of 4096 bytes give 4,096,000 bytes.
        return availableBytes;
    }

    /**
     * SD卡可用空间大小
     */
    private static long getSDAvailableSize(){
        // Returns 0 when the card is not enabled, so any later "greater than" comparison against a
        // file size fails.
        if(SDCardUtils.isSDCardEnable()){

            File sdFile = Environment.getExternalStorageDirectory();
            String sdPath = sdFile.toString();
            return getAvailableSize(sdPath);
        } else{
            return 0;
        }
    }

    /**
     * 手机系统存储空间的可用大小
     */
    private static long getSystemAvailableSize(){
        // Internal storage is measured at the fixed path "/data".
        return getAvailableSize("/data");
    }

    /**
     * 检测当前选中目录所在的存储空间的可用空间是否足够
     * <p>
     * 1.根据路径查询文件这一步是很重要的。只有找到正确的文件才能去做判断。因为Android存在两种存储，默认的内部存储和手机带的sdcard。大部分情况下都默认存储到sdcard里面，但有的应用会要求做内部存储，也有的应用启动作判断，当sdcard内存储空间不足，可以选择用系统的内部存储。如果不先根据文件路径原因所在的存储判断容量从而选择大容量存储设备去保持数据，有可能用了系统内部存储。但最终因为系统的存储空间不足而保存失败。
     * <p>
     * 2.检测存储空间容量是否足够，就在保存的时候判断容量够不够。如果不够就提示不能保存或者清除一些文件之类的。
     */
    private static boolean hasEnoughMemory(String absPath){
        File file = new File(absPath);
        // File.length() is 0 for a missing file, so for a new path the check reduces to whether
        // any space is free at all.
        long fileSize = file.length();
        boolean flag;

        // Only paths beginning with these two prefixes are checked against external storage; every
        // other path is measured against internal storage. The comparison is strict, so equal free
        // space and size yield false.
        if(absPath.startsWith("/sdcard") || absPath.startsWith("/mnt/sdcard")){
            // 是不是应该先去做判断，SD卡上的存储空间是否要足够
            flag = getSDAvailableSize() > fileSize;
        } else{
            // 系统存储空间是否足够
            flag = getSystemAvailableSize() > fileSize;
        }

        return flag;
    }

    /**
     * 文件后缀名加密
     * @param isEncode false don't encode file extension；true encode file extension.
     */
    public static void enableImageFileSuffixEncode(boolean isEncode){
        String jpg =".jpg";
        String png =".png";
        String bmp =".bmp";
        String gif =".gif";

        // Rewrites the four shared extension fields in FileConstants.IFileName. Every image name
        // built afterwards, such as head and task-picture paths, uses the new suffix, while files
        // saved earlier keep the old one.
        if (isEncode){
            FileConstants.IFileName.SAVED_JPG_EXTENSION = FileUtil.encodeFileExtension(jpg);
            FileConstants.IFileName.SAVED_PNG_EXTENSION = FileUtil.encodeFileExtension(png);
            FileConstants.IFileName.SAVED_GIF_EXTENSION = FileUtil.encodeFileExtension(gif);
            FileConstants.IFileName.SAVED_BMP_EXTENSION = FileUtil.encodeFileExtension(bmp);
        }else {
            FileConstants.IFileName.SAVED_JPG_EXTENSION = jpg;
            FileConstants.IFileName.SAVED_PNG_EXTENSION = png;
            FileConstants.IFileName.SAVED_GIF_EXTENSION = gif;
            FileConstants.IFileName.SAVED_BMP_EXTENSION = bmp;
        }
    }

    /**
     * Null-to-empty guard used when ids are embedded in file names, so a null id never appears in
     * the path as the text "null".
     */
    private static String turnNull(String str){
        return str == null ? "" : str;
    }
}
