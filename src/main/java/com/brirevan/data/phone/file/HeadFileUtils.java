package com.brirevan.data.phone.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像文件：复制，及由头像生成通知栏与广场用的小图
 */
public class HeadFileUtils {
    private static final String TAG = "HeadFileUtils";

    /**
     * 小图边长，像素
     */
    private static final int NORMAL_SIZE = 120;

    /**
     * 复制文件，目标已存在时覆盖
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = FileUtils.getFileByPath(srcPath);
        File dest = FileUtils.getFileByPath(destPath);
        if (src == null || !src.isFile() || dest == null || !FileUtils.createOrExistsFile(dest)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copy " + srcPath + " to " + destPath, e);
            return false;
        } finally {
            CloseUtils.closeIO(in, out);
        }
    }

    /**
     * 由 imId 的头像生成通知栏头像和广场头像的小图；margin 为小图四周留白的像素
     */
    public static boolean createNormalBitmap(String imId, int margin) {
        Bitmap head = BitmapFactory.decodeFile(PhoneFolderManager.getHeadImagePath(imId));
        if (head == null) {
            LogUtil.w(TAG, "no head image of " + imId);
            return false;
        }
        int size = NORMAL_SIZE - 2 * Math.max(0, margin);
        Bitmap normal = Bitmap.createBitmap(NORMAL_SIZE, NORMAL_SIZE, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(normal).drawBitmap(ImageUtils.scale(head, size, size), margin, margin, null);
        boolean notify = ImageUtils.save(normal, PhoneFolderManager.getNotifyHeadImagePath(imId), Bitmap.CompressFormat.JPEG);
        boolean square = ImageUtils.save(normal, PhoneFolderManager.getSquareHeadImagePath(imId), Bitmap.CompressFormat.JPEG);
        return notify && square;
    }

    /**
     * 头像文件更新后重新生成其小图
     */
    public static boolean alterHeadImage(Context context, String imId) {
        return createNormalBitmap(imId, 0);
    }
}
