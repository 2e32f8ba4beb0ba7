/*
 * Builds the local file paths for downloaded update packages, checks and installs those packages,
 * formats byte sizes, opens the Play Store listing, and picks the update handler for an
 * AppVersion. Every apk path is getUpdateDir plus getApkFileName, so getApkFilePath,
 * isApkDownloaded, installApk and moveApkToErrorDir all resolve the same file for the same
 * AppVersion, and changing the naming rule changes the file each of them sees. A download counts
 * as complete only when the file exists and its length equals the size the server reported.
 * installApk fires the install intent only when that file is present.
 */
package com.brirevan.appsetting.helper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.behavior.UpdateBehavior;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.update.handler.DefaultUpdateHandler;
import com.brirevan.appsetting.update.handler.EmptyUpdateHandler;
import com.brirevan.appsetting.update.updater.UserTestUpdater;
import com.brirevan.appsetting.update.updater.UpdateDialogManager;
import com.brirevan.appsetting.update.handler.UpdateHandler;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.FileConstants;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

/**
 * 一些通用工具
 */
public class AppUpdateUtil {

    /**
     * Relative to the directory from PhoneFolderManager.getTelWatchDir; the apk path and the temp
     * download path are both built under it.
     */
    public static final String UPDATE_DIR = "update/";  //升级的路径
    /**
     * Also relative to that same directory; moveApkToErrorDir sets failed packages aside here
     * under a timestamped name.
     */
    public static final String ERROR_DIR = "update/error/";  //升级的路径
    /**
     * Returned unchanged by getDevice.
     */
    public final static String DEVICE_TYPE = "A_TEACH"; //升级设备标识

    public AppUpdateUtil() {
    }

    /**
     * 获取AppVersion对应的apk的下载路径
     *
     * @param appVersion appVersion对象
     * @return appVersion对应的apk的下载路径
     */
    public static String getApkFilePath(AppVersion appVersion) {
        // For version 1.3.1 with sign "ab3de..." this yields "<update
        // dir>XTCTeacher_1.3.1_ab3de.apk"; the other file helpers call this method, so they all
        // agree on the path.
        String apkUpadteDir = getUpdateDir();
        String apkFileName = getApkFileName(appVersion);
        return apkUpadteDir + apkFileName;
    }

    /**
     * The server gives the package's download URL in filePath.
     */
    public static String getDownloadUrl(AppVersion appVersion) {
        return appVersion.getFilePath();
    }

    /**
     * A download is written here first and renamed to the apk path once complete.
     */
    public static String getTempFilePath() {
        // The name is fixed, so every download uses the same temp file whatever its version.
        return getUpdateDir() + "download.tmp";
    }

    public static String getUpdateDir() {
        // The strings are joined with no separator, so getTelWatchDir's result must end with one
        // for "update/" to become a subfolder.
        String telWatchDir = PhoneFolderManager.getTelWatchDir();
        String apkUpadteDir = telWatchDir + UPDATE_DIR;
        return apkUpadteDir;
    }

    public static String getApkFileName(AppVersion appVersion) {
        // A null version, a null sign or a sign under 5 characters gives the generic name; for
        // example, sign "ab3" gives "XTCTeacher.apk", so all such versions share one path.
        if (appVersion != null && appVersion.getSign() != null && appVersion.getSign().length() >= 5) {
            //apkName格式为：XTCTeacher_版本号_Sign的前5位.apk，如：XTCTeacher_1.3.1_ab3de.apk
            return "XTCTeacher_" + appVersion.getVersion() + "_" + appVersion.getSign().substring(0, 5) + ".apk";
        } else {
            return "XTCTeacher.apk";
        }
    }

    /**
     * 将下载下来的apk文件移动到error文件夹
     *
     * @param appVersion appVersion对象
     */
    public static void moveApkToErrorDir(AppVersion appVersion) {
        String oldFileName = getApkFilePath(appVersion);
        // The millisecond suffix keeps several failed copies of the same version from overwriting
        // each other in the error folder.
        String fileSuffix = String.valueOf(System.currentTimeMillis());
        String apkFileName = getApkFileName(appVersion);
        // Both name forms end in ".apk", so cutting 4 characters is always in range;
        // "XTCTeacher_1.3.1_ab3de.apk" becomes "XTCTeacher_1.3.1_ab3de_<millis>" with no
        // extension.
        String apkFileNameNoExt = apkFileName.substring(0, apkFileName.length() - ".apk".length());
        String newFileName = apkFileNameNoExt + "_" + fileSuffix;
        String newFilePath = PhoneFolderManager.getTelWatchDir() + ERROR_DIR + newFileName;
        FileUtils.moveFile(oldFileName, newFilePath);
    }

    /**
     * 测试apk是否正确下载完毕，即文件是否存在，大小是否一致
     * 如果apk为null，则为false
     *
     * @param appVersion appVersion对象
     * @return 测试apk状态
     */
    public static boolean isApkDownloaded(AppVersion appVersion) {
        // Stays false unless the file both exists and matches the expected size.
        boolean isDownloaded = false;
        if (appVersion == null) {
            return isDownloaded;
        }
        String downloadPath = getApkFilePath(appVersion);
        int fileSize = appVersion.getSize();
        File file = new File(downloadPath);
        if (file.exists()) {
            // The file length must equal the server size exactly; with size 1048576, a partial
            // file of 1048575 bytes gives false.
            if (file.length() == fileSize) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    /**
     * 安装apk
     *
     * @param context    上下文
     * @param appVersion appVersion对象
     */
    public static boolean installApk(Context context, AppVersion appVersion) {
        String path = getApkFilePath(appVersion);
        File file = new File(path);
        LogUtil.i("file name = " + file.getName());
        if (file.exists()) {
            Intent intent = new Intent();
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            //7.0 文件权限的问题
            Uri uriForFile = PermissionUtil.safeGetUri(context, file);
            intent.setDataAndType(uriForFile, type);
            // Lets the package installer read the Uri built for the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // true only means the install screen was requested; whether the user installs is not
            // reported back.
            context.startActivity(intent);
            return true;
        }
        // Returned when no file exists at the computed path, so callers can download first.
        return false;
    }

    /**
     * 获取文件的Mime类型，图片、视频、音频、apk都有,否则为*
     *
     * @param file 待判定的文件
     * @return 文件mime类型, 图片、视频、音频、apk、*
     */
    private static String getMimeType(File file) {
        String type;
        String fileName = file.getName();
        String end = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.US);
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp") || end.equals(FileConstants.IFileName.SAVED_BMP_EXTENSION) ||
                end.equals(FileConstants.IFileName.SAVED_GIF_EXTENSION) || end.equals(FileConstants.IFileName.SAVED_JPG_EXTENSION)
                ||end.equals(FileConstants.IFileName.SAVED_PNG_EXTENSION)) {

            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }

        return type;
    }

    public static String formatFileSize(int size) {
        // size / 1024 is integer division, so kb holds whole kilobytes; 3145728 bytes gives kb
        // 3072 and mb 3.0, then "3.00MB".
        double kb = size / 1024;
        double mb = kb / 1024;
        // Each unit is used only while the next larger one is below 1, so the first value under
        // 1024 of the next unit picks the suffix.
        if (mb < 1) {
            return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    //GooglePlay应用市场的包名
    private static String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * 判断当前设备上是否已安装了指定应用
     *
     * @param context     应用上下文
     * @param packageName 待判定应用的包名
     * @return true-当前设备上已安装了指定应用, false-当前设备上未安装指定应用
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra package details; the list is scanned linearly for an exact
        // package name match.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null && !packageInfos.isEmpty()) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                if (packageName.equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 通过谷歌市场升级
     */
    public static void openGooglePlayUpdate(AppVersion appVersion, Context context) {
        // Without the Play Store app, the market link could not be handled, so the user gets a
        // toast instead.
        if (!isPackageInstalled(context, GOOGLE_PLAY_PACKAGE)) {
            ToastUtil.toastNormal(R.string.not_install_google_play, Toast.LENGTH_SHORT);
            return;
        }

        try {
            // Points the store at this app's own listing by its package name.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricts the intent to the Play Store app so no other market can handle it.
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            //在非Activity中，需要在Intent中添加Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Reached only if startActivity did not throw; on any exception the report is skipped
            // and a network error toast is shown.
            UpdateBehavior.reportAbroadVersion(context, appVersion, "success");
        } catch (Exception e) {
            ToastUtil.toastNormal(R.string.net_error_warn, Toast.LENGTH_SHORT);
        }
    }


    /**
     * A null version gives EmptyUpdateHandler. Otherwise isSupportAppUpdate picks between the
     * publish-type handlers (1 means the public test updater, anything else the default handler) and UpdateDialogManager.
     */
    public static UpdateHandler createUpdateProvider(Context context, AppVersion appVersion) {
        UpdateHandler updateProvider;
        if (appVersion == null) {
            return new EmptyUpdateHandler();
        }

        if (AppFunSupportUtil.isSupportAppUpdate()) {
            if (appVersion.getPublishType() == 1) {
                updateProvider = UserTestUpdater.getInstance();
            } else {
                updateProvider = DefaultUpdateHandler.getInstance();
            }
        } else {
            updateProvider = UpdateDialogManager.getInstance(context);
        }
        return updateProvider;
    }

    public static String getDevice() {
        return DEVICE_TYPE;
    }

}
