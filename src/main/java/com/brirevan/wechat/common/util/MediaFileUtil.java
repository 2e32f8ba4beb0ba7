package com.brirevan.wechat.common.util;

import android.content.Context;
import android.os.Environment;

import com.brirevan.common.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where chat media files are written: new picture files for compressed photos, and the camera
 * folder of DCIM that saved videos are copied into.
 */
public class MediaFileUtil {

    private static final String CAMERA_DIR = "Camera";

    private MediaFileUtil() {
    }

    /**
     * A new, not yet existing JPEG file in the app's picture folder, named prefix_yyyyMMdd_HHmmssSSS.jpg.
     * The folder is created if missing.
     */
    public static File createFile(String prefix) {
        File dir = new File(ChatPathUtil.getImageDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        File file = new File(dir, prefix + "_" + stamp + ".jpg");
        int n = 1;
        while (file.exists()) {
            file = new File(dir, prefix + "_" + stamp + "_" + n++ + ".jpg");
        }
        return file;
    }

    /**
     * The camera folder of the shared DCIM directory, ending with a separator; created if missing.
     */
    public static String getDcimPath(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), CAMERA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Copies srcPath to destPath, creating the target's folder; false when the source is missing
     * or the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (srcPath == null || destPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        File parent = new File(destPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return FileUtil.copyFile(srcPath, destPath);
    }
}
