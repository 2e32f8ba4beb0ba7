/*
 * Manages emoji packages stored under the WeChat emoji folder. Bundled packages are unzipped into
 * internally_emoji/<name>/ and counted as ready once their big/ and small/ subfolders exist with
 * content; then desc.json is found by a recursive search and parsed into a NetEmojiPackage.
 * Downloaded packages are tracked as ChatEmojiPackageInfoDao rows, and each row's load path prefix
 * is the root for its big/ and small/ paths. The uuid of the package in use is kept in shared
 * preferences. Every method is static, and no state other than the constants is shared between
 * calls.
 */
package com.brirevan.wechat.common.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.model.dao.ChatEmojiPackageInfoDao;
import com.brirevan.wechat.model.entities.db.ChatEmojiPackageInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;
import com.brirevan.wechat.model.impl.DialogServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * emoji校验类
 */
public class EmojiUtil {
    private static final String TAG = "EmojiUtil";

    /** 内部表情*/
    public static final int TYPE_INTERNAL = 0;

    /** 服务器下发表情*/
    public static final int TYPE_SERVER = 1;
    /** 内部表情包名*/
    public static final String INTERNALLY_EMOJI_FILE_INLAND_CHINA = "emoji_base_inland_china";//国内
    public static final String INTERNALLY_EMOJI_FILE_TRADITIONAL = "emoji_base_traditional";//繁体

    /** 机器中emoji存放文件夹名*/
    private static final String INTERNAL_EMOJI_DIR = "internally_emoji/"; //内部表情存放路径
    /**
     * The folder names end in "/" so that plain string concatenation gives valid paths, e.g. root
     * + "big/".
     */
    private static final String DESC_FILE_NAME = "desc.json"; //emoji描述文件
    private static final String BIG_DIR_NAME = "big/"; //大图文件夹
    private static final String SMALL_DIR_NAME = "small/"; //小图文件夹

    private static final String SERVER_EMOJI_DIR = "server_emoji/"; //服务器下发emoji存放路径
    private static final String BIG_DIR_SUFFIX = "big/";
    private static final String BIG_DIR_PATH = "big/";
    private static final String SMALL_DIR_PATH = "small/";

    /** 默认的emoji获取地址 */
    public static final String DEFAULT_EMOJI_ZIP_URL = "https://watchcdn.example/emoji/emoji_new_16_global.zip";
    /** 默认emoji的uuid */
    public static final String DEFAULT_EMOJI_UUID = "341d54c0c22e4cc39bc23dea813f9913";
    /** 默认的emoji包名 */
    public static final String BASE_PACKAGE_NAME = "base";
    /** 默认的emoji包名 */
    public static final String BASE_N_PACKAGE_NAME = "baseN";
    /** 视讯默认emoji包名 */
    public static final String VIDEO_CHAT_PACKAGE_NAME = "video_chat_package";

    /**
     * Preference key written by saveSavedPackageName and read back by getSavedPackageName and
     * getLocalEmojiDir.
     */
    private static final String SAVED_PACKAGE_NAME_KEY = "key_save_new_emoji_package_name";

    /** emoji文件命名规则 */
    public static final String EMOJI_VERSION_I13= "I13";

    /**
     * Declares no members and is kept only in source, so it does not constrain any values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmojiType {
    }

    /**
     * Records a package without a download URL or load path prefix, unlike installEmojiPackage.
     */
    public static void importEmojiPackage(String packageUuid, String expressionUuid, String emojiListUrl, String emojiVersion) {
        new ChatEmojiPackageInfoDao().insertOrUpdate(packageUuid, expressionUuid, emojiListUrl, emojiVersion);
    }

    /**
     * 加载内部表情
     *
     * @param context context对象
     * @return 返回内部表情包
     */
    public static NetEmojiPackage loadInternalEmojiPackage(Context context) {
        // getInternallyEmojiDir creates the root folder if it is missing, so readiness then
        // depends only on the big/ and small/ subfolders.
        String internallyEmojiDir = getInternallyEmojiDir(INTERNALLY_EMOJI_FILE_INLAND_CHINA);

        // A partially extracted package is wiped and the folder recreated before unzipping, so
        // stale files do not mix with the fresh copy. The zip name is the folder name plus ".zip",
        // e.g. "emoji_base_inland_china.zip".
        if (!isEmojiDirReady(internallyEmojiDir)) {
            String zipName = INTERNALLY_EMOJI_FILE_INLAND_CHINA + ".zip";
            boolean deleteDir = FileUtils.deleteDir(internallyEmojiDir);
            boolean creatFileSuccess = FileUtils.createOrExistsDir(internallyEmojiDir);
            LogUtil.d(TAG, "delete old Internally emoji." + "delete:" + deleteDir + "  create new dir:" + creatFileSuccess);
            FileUtil.uncompressFile(context, zipName, internallyEmojiDir);
            LogUtil.d(TAG, "loadIInternallyEmoji uncompressFile, internallyZipName:" + INTERNALLY_EMOJI_FILE_INLAND_CHINA);
        }
        // The archive may nest desc.json below the root, so it is searched for first. If nothing
        // is found, readEmojiPackage receives an empty or null path and this method returns null.
        String descDir = findEmojiDescDir(internallyEmojiDir);
        return readEmojiPackage(descDir);
    }

    /**
     * 解压内部表情
     *
     * @param context         context对象
     * @param internallyZipName 内部表情zip包名，不带后缀名
     */
    public static void uncompressInternalEmoji(Context context, String internallyZipName) {
        // Unlike loadInternalEmojiPackage, this does not delete an existing folder before
        // unzipping, and it does not parse desc.json.
        String internallyEmojiDir = getInternallyEmojiDir(internallyZipName);

        if (!isEmojiDirReady(internallyEmojiDir)) {
            String zipName = internallyZipName + ".zip";
            FileUtil.uncompressFile(context, zipName, internallyEmojiDir);
            LogUtil.d(TAG, "umcompressFileForInternallyEmoji uncompressFile, internallyZipName:" + internallyZipName);
        }
    }

    /**
     * 判断文件夹是否准备好了表情素材
     *
     * @param emojiDir 文件夹
     * @return 是否准备好
     */
    private static boolean isEmojiDirReady(String emojiDir) {
        File emojiFile = new File(emojiDir);

        if (!emojiFile.exists()) {
            LogUtil.d(TAG, "!emojiFile.exists():" + emojiDir);
            return false;
        }

        String emojiBigDir = emojiDir + BIG_DIR_NAME;
        emojiFile = new File(emojiBigDir);

        if (!emojiFile.exists()) {
            LogUtil.d(TAG, "!emojiFile.exists():" + emojiBigDir);
            return false;
        }

        // big/ must list at least one entry. For small/, the code checks only that it exists and
        // that listing it does not return null.
        if (emojiFile.list() != null && emojiFile.list().length > 0) {
            String emojiSmallDir = emojiDir + SMALL_DIR_NAME;
            emojiFile = new File(emojiSmallDir);
            return emojiFile.exists() && !(emojiFile.list() == null || emojiFile.list().length < 0);
        } else {
            LogUtil.d(TAG, "emojiFile list size is lower than 0");
        }

        return false;
    }

    /**
     * 判断表情包是否可用
     *
     * @param packageId 表情包id
     * @return 是否准备好
     */
    public static boolean isEmojiPackageReady(String packageId) {
        // The root is the load path prefix stored in the DAO row for this uuid, or "" when there
        // is no row.
        String emojiDir = getEmojiLoadPathPrefix(packageId);
        File emojiFile = new File(emojiDir);

        if (!emojiFile.exists()) {
            LogUtil.d(TAG, "!emojiFile.exists():" + emojiDir);
            return false;
        }

        String emojiBigDir = emojiDir + BIG_DIR_NAME;
        emojiFile = new File(emojiBigDir);

        if (!emojiFile.exists()) {
            LogUtil.d(TAG, "!emojiFile.exists()" + emojiBigDir);
            return false;
        }

        String emojiSmallDir = emojiDir + SMALL_DIR_NAME;
        emojiFile = new File(emojiSmallDir);

        if (!emojiFile.exists()) {
            LogUtil.d(TAG, "!emojiFile.exists()" + emojiSmallDir);
            return false;
        }
        // Here the rule is the reverse of isEmojiDirReady: small/ must have entries, while big/
        // only needs to exist.
        return emojiFile.list() != null && emojiFile.list().length > 0;
    }

    /**
     * 在文件夹里面找desc.json所在文件夹
     *
     * @param emojiDir 文件夹
     * @return desc.json所在文件夹
     */
    public static String findEmojiDescDir(final String emojiDir) {
        // Stays "" when the folder is missing or empty, but it becomes null when no child contains
        // desc.json, because findDescDirOf returns null; callers test with TextUtils.isEmpty,
        // which covers both.
        String emojiDescDir = "";

        File filesDir = new File(emojiDir);
        if (!FileUtils.isFileExists(filesDir)) {
            LogUtil.e(TAG, String.format(Locale.getDefault(), "not find emoji file path,emojiDir:%s", emojiDir));
            return "";
        }

        File[] files = filesDir.listFiles();
        if (files == null || files.length <= 0) {
            LogUtil.e(TAG, String.format(Locale.getDefault(),
                    "emoji data deal fail,files == null || files.length <= 0  ,emojiDir:%s", emojiDir));
            return "";
        }

        File[] findFiles = filesDir.listFiles();
        if (findFiles == null || findFiles.length <= 0) {
            String filePath = findFiles == null ? "" : filesDir.getAbsolutePath();
            LogUtil.w(TAG, String.format(Locale.getDefault(), "findFiles == null || findFiles.length <= 0,findFile path:%s", filePath));
            return "";
        }
        // Children are tried in listing order and the first match wins, e.g. a root holding
        // pkg/desc.json yields "<root>/pkg/".
        for (File childFile : findFiles) {
            emojiDescDir = findDescDirOf(childFile);
            if (!TextUtils.isEmpty(emojiDescDir)) {
                break;
            }
        }

        return emojiDescDir;
    }

    @Nullable
    private static String findDescDirOf(File childFile) {
        // For a plain file, the lookup matches only if the file itself is desc.json; for a
        // directory, it recurses depth-first.
        String descFilePath = findDescPath(childFile.getAbsolutePath());
        if (!TextUtils.isEmpty(descFilePath)) {
            File descFile = new File(descFilePath);
            String descDir = getParentDirPath(descFile);
            LogUtil.d(TAG, "desc file is exist:" + descDir);
            return descDir;
        }
        return null;
    }

    /**
     *
     * @param descFile desc.json文件
     * @return 父级文件夹路径
     */
    @NonNull
    private static String getParentDirPath(File descFile) {
        // The trailing "/" lets callers append a file name directly, as readEmojiPackage does with
        // DESC_FILE_NAME.
        return  descFile.getParentFile() + "/";
    }

    /**
     * 查找desc.json文件的绝对路径
     *
     * @param dirPath 文件夹路径
     * @return desc.json文件的绝对路径,找不到时返回空字符串
     */
    private static String findDescPath(String dirPath) {
        File dirFile = new File(dirPath);
        // A path that is not a directory, including one that does not exist, is matched by its
        // name alone.
        if (!dirFile.isDirectory()) {
            if (DESC_FILE_NAME.equals(dirFile.getName())) {
                String descFilPath = dirFile.getAbsolutePath();
                LogUtil.d(TAG, "findDescPath file name:" + dirFile.getName() + "  file getAbsolutePath:" + descFilPath);
                return descFilPath;
            }
            return "";
        }

        File[] thisFiles = dirFile.listFiles();

        if (thisFiles == null || thisFiles.length <= 0) {
            LogUtil.w(TAG, String.format(Locale.getDefault(), "findDescPath ,files == null || files.length <= 0   ,emojiDir:%s", dirPath));
            return "";
        }

        // Entries are checked in listing order, so a subdirectory listed before desc.json is
        // searched first and its nested match is returned.
        for (File thisFile : thisFiles) {
            if (DESC_FILE_NAME.equals(thisFile.getName())) {
                String descFilPath = thisFile.getAbsolutePath();
                LogUtil.d(TAG, "findDescPath thisFile name:" + thisFile.getName() + "  thisFile getAbsolutePath:" + descFilPath);
                return descFilPath;
            } else if (thisFile.isDirectory()) {
                LogUtil.d(TAG, "continue find this Directory :" + thisFile.getAbsolutePath());
                String descFilPath = findDescPath(thisFile.getAbsolutePath());
                if (!TextUtils.isEmpty(descFilPath)) {
                    return descFilPath;
                }
            }
        }
        return "";
    }

    /**
     *
     * @param descDir 描述所在文件夹，通过该文件夹获取 desc.json 文件对象
     */
    public static NetEmojiPackage readEmojiPackage(String descDir) {
        // An empty or null path comes from findEmojiDescDir finding no desc.json; in that case no
        // file is opened and the result is null.
        if (TextUtils.isEmpty(descDir)) {
            LogUtil.e(TAG, "readEmojiPackage,emojiDir is null ");
            return null;
        }

        NetEmojiPackage emojiPackage = null;
        // descDir ends in "/" from getParentDirPath, so this gives "<dir>/desc.json".
        String emojiFileDir = descDir + DESC_FILE_NAME;

        LogUtil.d(TAG, "readEmojiPackage start,emojidata emojiDir:" + emojiFileDir);
        File emojiFile = new File(emojiFileDir);

        FileInputStream fileInputStream = null;
        StringBuilder sbd = new StringBuilder();

        try {
            fileInputStream = new FileInputStream(emojiFile);
            // The file is decoded as UTF-8, and lines are joined without separators, which JSON
            // allows because line breaks there are only whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream, Charset.forName("utf-8")));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sbd.append(line);
            }

            emojiPackage = JsonUtil.fromJSON(sbd.toString(), NetEmojiPackage.class);
            LogUtil.i(TAG, "desc.json read success:" + emojiPackage);

        } catch (IOException e) {
            // An IOException, such as a missing desc.json or a failed read, leaves emojiPackage
            // null, so the method returns null.
            LogUtil.e(TAG, e);
        } finally {
            // Closing the underlying stream in finally releases the file even when reading or
            // parsing throws.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }

        return emojiPackage;
    }

    /**
     * 获得对应会话的表情网络地址
     *
     * @param context    context
     * @param contactId 会话id
     * @return 表情包网络地址
     */
    public static String getExpressionUrl(Context context, Long contactId) {
        // An unknown dialog falls back to DEFAULT_EMOJI_ZIP_URL; a dialog that is found returns
        // its stored value as is, even if that value is null.
        Dialog dialog = DialogServiceImpl.getDialogService(context).findDialogById(contactId);
        if (dialog == null) {
            return DEFAULT_EMOJI_ZIP_URL;
        }
        return dialog.getExpressionUrl();
    }


    /**
     * 获取会话对应的表情包uuid
     *
     * @param context   context
     * @param contactId 会话id
     * @return uuid
     */
    public static String getExpressionUuid(Context context, Long contactId) {
        // Same lookup as getExpressionUrl, falling back to DEFAULT_EMOJI_UUID when no dialog is
        // found.
        Dialog dialog = DialogServiceImpl.getDialogService(context).findDialogById(contactId);
        if (dialog == null) {
            return DEFAULT_EMOJI_UUID;
        }
        return dialog.getExpressionUuid();
    }


    /**
     * 获取服务器下发表情的主目录
     *
     * @return 服务器下发表情的主目录
     */
    public static String getServerEmojiDir() {
        String serverEmojiDir = PhoneFolderManager.getWeiChatEmojiDir() + SERVER_EMOJI_DIR;
        // The folder is created on every call, so callers can write into the returned path at
        // once.
        FileUtils.createOrExistsDir(serverEmojiDir);
        return serverEmojiDir;
    }

    /**
     *  获取对应服务器id文件夹
     *
     *  key: 服务器下发的id
     */
    public static String getServerEmojiPackageDir(String key) {
        // Only the parent folder is created, e.g. key "abc" gives "<server dir>abc/", but abc/
        // itself is not created here.
        return getServerEmojiDir() + key + "/";
    }

    /**
     * 获取之前保存的表情包uuid
     */
    public static String getSavedPackageName(Context context) {
        return ShareToolManger.getDefaultInstance(context).getString(SAVED_PACKAGE_NAME_KEY);
    }

    /**
     * 保存新下载的表情包uuid
     *
     * @param newPackageName 新的表情包uuid
     */
    public static void saveSavedPackageName(Context context, String newPackageName) {
        ShareToolManger.getDefaultInstance(context).saveString(SAVED_PACKAGE_NAME_KEY, newPackageName);
    }

    /**
     * 根据表情包名获取加载路径的前缀
     *
     * @param packageName 表情包名
     * @return 表情包加载的前缀
     */
    public static String getEmojiLoadPathPrefix(String packageName) {
        ChatEmojiPackageInfoDao emojiPackageDao = new ChatEmojiPackageInfoDao();
        // The lookup uses the expression uuid. When no row exists the prefix is "", so getSmallDir
        // returns just "small/", a relative path.
        ChatEmojiPackageInfo emojiPackageInfoByKey = emojiPackageDao.queryByExpressionUuid(packageName);
        if (emojiPackageInfoByKey != null) {
            return emojiPackageInfoByKey.getEmojiLoadPathPrefix();
        }

        return "";
    }

    /**
     * 获取小图表情包的路径
     *
     * @param context{@link Context}
     * @return 小图文件夹的路径
     */
    public static String getSmallDir(Context context, String expressUuid) {
        // Both the small and big folders are derived from the same DAO prefix for the uuid.
        return getEmojiLoadPathPrefix(expressUuid) + SMALL_DIR_NAME;
    }

    /**
     * 获取大图表情包的路径
     *
     * @param expressUuid 表情
     * @return 大图文件夹的路径
     */
    public static String getBigDir(Context context, String expressUuid) {
        return getEmojiLoadPathPrefix(expressUuid) + BIG_DIR_NAME;
    }

    /**
     * 根据服务器下发的表情key获取表情包uuid
     */
    public static String getExpressionUuidByKey(String watchModel) {
        ChatEmojiPackageInfoDao emojiPackageDao = new ChatEmojiPackageInfoDao();
        // When no row matches the watch model, DEFAULT_EMOJI_UUID is returned.
        ChatEmojiPackageInfo emojiPackageInfoByKey = emojiPackageDao.queryByWatchModel(watchModel);
        if (emojiPackageInfoByKey == null) {
            return DEFAULT_EMOJI_UUID;
        }
        return emojiPackageInfoByKey.getExpressionUuid();
    }

    /**
     * 获取内嵌的表情包目录
     *
     * @return 机器上内嵌的表情包目录
     */
    private static String getInternallyEmojiDir(String emojiDirName) {
        // For example, "emoji_base_inland_china" gives "<emoji
        // dir>internally_emoji/emoji_base_inland_china/", and the folder is created if it is
        // missing.
        String path = PhoneFolderManager.getWeiChatEmojiDir() + INTERNAL_EMOJI_DIR + emojiDirName + "/";
        FileUtils.createOrExistsDir(path);
        return path;
    }

    /**
     * 获取内建表情中的小图目录
     *
     *  emojiDirName 目录名称,
     *              (或者叫uuid)
     *  如果是代码中使用,使用 {{@link #INTERNALLY_EMOJI_FILE_INLAND_CHINA}}
     *                    或{{@link #INTERNALLY_EMOJI_FILE_TRADITIONAL}}
     */
    public static String getInternalSmallDir(String emojiDirName) {
        // Calling this also creates the package root folder, but not small/ itself.
        return getInternallyEmojiDir(emojiDirName) + SMALL_DIR_NAME;
    }

    /**
     * 获取内建表情中的大图目录
     *
     * 目录名称,(或者叫uuid)
     * 如果是代码中使用,使用{{@link #INTERNALLY_EMOJI_FILE_INLAND_CHINA}}
     *           或者{{@link #INTERNALLY_EMOJI_FILE_TRADITIONAL}}
     */
    public static String getInternalBigDir(String emojiDirName) {
        return getInternallyEmojiDir(emojiDirName) + BIG_DIR_NAME;
    }

    /**
     * 获取表情包信息
     *
     * @param packageName 表情包名
     * @return 指定的emoji包信息
     */
    public static ChatEmojiPackageInfo getEmojiPackageInfo(String packageName) {
        // Returns whatever the DAO query returns for the uuid, including its result when no row
        // matches.
        return new ChatEmojiPackageInfoDao().queryByExpressionUuid(packageName);
    }

    /**
     *
     * @param packageUuid 表情包的uuid
     * @param expressionUuid 表情uuid
     * @param emojiListUrl 获取表情包列表信息的链接
     * @param downloadUrl 表情包下载链接
     * @param loadPathPrefix 表情包存放目录
     * @param emojiVersion 服务器表情包的emoji文件名的标识
     * @param context {@link Context}
     * @return 是否更新成功
     */
    public static boolean installEmojiPackage(String packageUuid, String expressionUuid, String emojiListUrl,
                                              String downloadUrl, String loadPathPrefix, String emojiVersion, Context context) {
        // Unlike importEmojiPackage, this also stores the download URL and load path prefix; the
        // DAO's result is returned as the success flag.
        return new ChatEmojiPackageInfoDao().insertOrUpdateWithDownloadUrl(packageUuid, expressionUuid, emojiListUrl,
                downloadUrl, loadPathPrefix, emojiVersion, context);
    }

    /**
     * 改名之前的emoji文件
     */
    public static void renameOldEmojiDir(Context context) {
        File emojiFile = new File(PhoneFolderManager.getWeiChatEmojiDir());
        // The current emoji root is renamed to the same path with the current millisecond time
        // appended, and then the renamed copy is deleted; both outcomes are only logged.
        File newEmojiFile = new File(emojiFile.getAbsolutePath() + System.currentTimeMillis());
        boolean res = emojiFile.renameTo(newEmojiFile);
        boolean deleteDir = FileUtils.deleteDir(newEmojiFile);
        LogUtil.d(MessageFormat.format("isRemaneOldFileSuccess:{0}   deleteDir:{1}", res, deleteDir));
    }

    /**
     * 根据当前语言获取描述
     *
     * @param emoji 描述实体
     * @return 展示的描述
     */
    public static String getLocalizedDesc(NetEmoji emoji) {
        Context context = Router.getApplicationContext();
        String language = SystemLanguageUtil.getFinalLanguage(context);
        String desc = null;

        // The checks are independent exact matches, so at most one applies; for example, "th" uses
        // getDescThai.
        if ("in-ID".equals(language)) {
            desc = emoji.getDescINA();
        }
        if ("zh-HK".equals(language)) {
            desc = emoji.getDescHK();
        }
        if ("en".equals(language)) {
            desc = emoji.getDescEn();
        }
        if ("th".equals(language)) {
            desc = emoji.getDescThai();
        }

        // When the language matches none of the checks, or the localized text is empty, the
        // default description is used.
        if (TextUtils.isEmpty(desc)) {
            desc = emoji.getDesc();
        }

        return desc;
    }

    /**
     * Big-picture folder of the downloaded emoji package in use, or "" when none was saved.
     */
    public static String getLocalEmojiDir(Context context) {
        // With no saved uuid the result is ""; otherwise it is the big/ folder under that
        // package's DAO prefix.
        String packageName = getSavedPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return getBigDir(context, packageName);
    }
}
