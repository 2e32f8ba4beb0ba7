/*
 * Chooses which start-page ad parameters to use, locates their banner images on disk, and checks
 * the device before opening a target. getStartPageParam reads the stored JSON and picks the parent
 * entry or a child entry by time window. It does this through isWithinShowTime, which compares
 * clock times after parseTimeToInt turns them into plain integers. Banner files for a bundle sit
 * in a subfolder named after it under PhoneFolderManager's start-page directory. isResourceReady
 * needs all three screen variants, and getStartPageResourcePath picks one by screen shape.
 */
package com.brirevan.operation.startpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.util.TimeFormatUtil;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.FileConstants;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.data.phone.file.filepreference.FileUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.startpage.bean.StartPageParam;
import com.brirevan.watch.util.JsonUtil;

import java.io.File;

/**
 * 启动页广告管理
 */
public class StartPageUtil {
    private static final String TAG = "Gabon";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;

    /**
     * 检测当前设备是否集成相应的包
     */
    public static boolean checkPackInfo(Context context, String packName) {

        // A null context or an empty name counts as not installed, before PackageManager is
        // touched.
        if (TextUtils.isEmpty(packName) || context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so those
            // count as present. An unknown name throws NameNotFoundException, which is reported as
            // false.
            ApplicationInfo applicationInfo = pm
                .getApplicationInfo(packName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {

            installed = false;
        }
        return installed;
    }

    /**
     * Stores the value under the key currentCount, which getCurrentCount reads back.
     */
    public static void saveCurrentCount(Context context, int currentCount) {
        ShareToolManger.getDefaultInstance(context).saveInt("currentCount", currentCount);
    }

    public static int getCurrentCount(Context context) {
        return ShareToolManger.getDefaultInstance(context).getInt("currentCount");
    }



    /**
     *  判断 intent 的默认处理应用是否不是系统选择器
     */
    public static boolean hasPreferredApplication(Context context, Intent intent) {
        // With MATCH_DEFAULT_ONLY, several handlers and no chosen default resolve to the system
        // chooser, whose package is android. A single handler or a set default resolves to that
        // app instead.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return false;
        }
        String packageName = resolveInfo.activityInfo.packageName;
        LogUtil.e(TAG,"hasPreferredApplication result:"+!"android".equals(packageName));
        return !"android".equals(packageName);
    }

    public static boolean isResourceReady(String appName) {
        // All three variants must exist, because getStartPageResourcePath may pick any of them
        // depending on the screen.
        boolean file1Exist = new File(getFullscreenBannerPath(appName)).exists();
        boolean file2Exist = new File(getWidescreenBannerPath(appName)).exists();
        boolean file3Exist = new File(getDefaultBannerPath(appName)).exists();
        LogUtil.i(TAG, "isResourceReady --> file1Exist : " + file1Exist + ", file2Exist : " + file2Exist + ", file3Exist : " + file3Exist);
        return file1Exist && file2Exist && file3Exist;
    }

    public static String getStartPageResourcePath(Context context, String appName) {
        if (appName == null) {
            return "";
        }
        // The maximum-aspect check runs first, so a screen that passes both checks gets the
        // fullscreen banner.
        if (ScreenUtil.isMaxAspect(context)) {
            return getFullscreenBannerPath(appName);
        } else if (ScreenUtil.isWideScreen(context)) {
            return getWidescreenBannerPath(appName);
        } else {
            return getDefaultBannerPath(appName);
        }
    }

    private static String getFullscreenBannerPath(String appName) {
        // Each path is the start-page dir, the bundle name, a fixed file name and the saved png
        // extension, passed through FileUtil.changeImageExtension. The three helpers differ only
        // in the file name.
        return FileUtil.changeImageExtension(PhoneFolderManager.getStartPageDir() + appName + "/banner_fullscreen" + FileConstants.IFileName.SAVED_PNG_EXTENSION);
    }

    private static String getWidescreenBannerPath(String appName) {
        return FileUtil.changeImageExtension(PhoneFolderManager.getStartPageDir() + appName + "/banner_widescreen" + FileConstants.IFileName.SAVED_PNG_EXTENSION);
    }

    private static String getDefaultBannerPath(String appName) {
        return FileUtil.changeImageExtension(PhoneFolderManager.getStartPageDir() + appName + "/banner1@2x" + FileConstants.IFileName.SAVED_PNG_EXTENSION);
    }

    public static void deleteStartPageDir(String bundleName) {
        // Removes the whole bundle subfolder, the same one the banner paths point into.
        FileUtils.deleteDir(PhoneFolderManager.getStartPageDir() + bundleName);
    }

    public static String getStartPageDir() {
        return PhoneFolderManager.getStartPageDir();
    }

    public static String getStartPageSubDir(String bundleName) {
        return PhoneFolderManager.getStartPageDir() + bundleName;
    }

    public static String getStartPageZipPath(String bundleName) {
        // The zip sits beside the bundle subfolder, not inside it, as the start-page dir plus
        // bundleName.zip.
        return PhoneFolderManager.getStartPageDir() + getZipFileName(bundleName);
    }

    public static String getZipFileName(String bundleName) {
        return bundleName + ".zip";
    }

    public static StartPageParam getStartPageParam(Context context) {
        // The parameters are read from the store again on every call, so nothing is cached between
        // calls.
        StartPageParam pageParam = JsonUtil.fromJSON(ShareToolManger.getDefaultInstance(context).getString("startPageParams"), StartPageParam.class);
        LogUtil.i(TAG, "getStartPageParam --> pageParam : " + pageParam);
        if (pageParam == null) {
            return null;
        }

        // 不是母参数，直接返回母参元素
        if (pageParam.getIsCovert() == null || pageParam.getIsCovert() != 1) {
            return pageParam;
        }

        // 是母参数，且当前子集为空，返回母参元素
        if (ListUtil.isEmpty(pageParam.getList())) {
            LogUtil.i(TAG, "getStartPageParam --> 子参数列表列表为空");
            return pageParam;
        }

        // 是母参数，且当前子集不为空，且当前时间符合母参“展示开始结束时间”，返回母参元素
        if (isWithinShowTime(System.currentTimeMillis(),pageParam)) {
            LogUtil.i(TAG, "getStartPageParam --> 当前母参数 符合 时间段限制");
            return pageParam;
        }

        // 是母参数，且当前子集不为空，且当前时间不符合母参“展示开始结束时间”， 遍历子集 找到第一个复合情况的子参数进行加载
        LogUtil.i(TAG, "getStartPageParam --> 当前母参数 不符合 时间段限制,查找子集 size : " + pageParam.getList().size());
        // Children are scanned in list order, and the first whose window holds the current time
        // wins. If none matches, the method returns null even though the parent exists.
        for (StartPageParam item: pageParam.getList()) {
            if (isWithinShowTime(System.currentTimeMillis(),item)) {
                LogUtil.i(TAG, "getStartPageParam 子集 --> 当前子参数 符合 时间段限制 bundleName : " + item.getBundleName());
                return item;
            }
        }
        return null;
    }

    /**
     * 是否在规定的“展示开始时间”和“展示结束时间”内
     * @return true 代表在该时间段内
     */
    public static boolean isWithinShowTime(long timeStamp,StartPageParam startPageParam){
        if (startPageParam == null){return false;}
        // 当前时间转数字
        int currentShowTimeFormat = parseTimeToInt(TimeFormatUtil.formatOM(timeStamp));
        // get“展示开始时间”并转换为数字
        int startShowTimeFormat = parseTimeToInt(startPageParam.getStartShowTime());
        // get“展示结束时间”并转换为数字
        int endShowTimeFormat = parseTimeToInt(startPageParam.getEndShowTime());
        LogUtil.i(TAG, "getStartPageParam --> " + startPageParam.getBundleName() + ": currentTimeFormat : " + currentShowTimeFormat + ", startShowTimeFormat : " + startShowTimeFormat + ", endShowTimeFormat : " + endShowTimeFormat);
        // Both bounds are inclusive, and a -1 bound makes the result false. Example: 09:00 becomes
        // 900, 18:30 becomes 1830, and 12:15 becomes 1215, which lies inside. A window crossing
        // midnight, such as 22:00 to 06:00, needs a value both at least 2200 and at most 600, so
        // it never matches.
        return (startShowTimeFormat != -1 &&  endShowTimeFormat != -1 && (currentShowTimeFormat >= startShowTimeFormat && currentShowTimeFormat <= endShowTimeFormat));
    }

    /**
     *  时间字符串转数字，失败返回 -1
     */
    private static  int parseTimeToInt(String time){
        if(StringUtils.isEmptyOrNullOrBlank(time)){
            LogUtil.i("currentTime should not be null or empty");
            return -1;
        }
        int intValue;
        try {
            // Only colons are stripped, so 08:05 becomes 805 and 23:59:59 becomes 235959. Any
            // other non-digit character makes parseInt throw, giving -1.
            intValue = Integer.parseInt(time.replace(":", ""));
        }catch (NumberFormatException e){
            LogUtil.e(TAG, "formatTimeToInt --> 时间转换异常", e);
            intValue = -1;
        }

        return intValue;
    }
}
