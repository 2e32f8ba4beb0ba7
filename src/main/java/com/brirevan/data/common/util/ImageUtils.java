package com.brirevan.data.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 位图的读取、缩放、裁剪、压缩与保存
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static Bitmap getBitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Bitmap getBitmap(String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }

    /**
     * 缩放到 newWidth x newHeight
     */
    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        if (src == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * 按尺寸压缩（缩放到 newWidth x newHeight）
     */
    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight) {
        return scale(src, newWidth, newHeight);
    }

    /**
     * 裁出 (x, y) 起 width x height 的区域
     */
    public static Bitmap clip(Bitmap src, int x, int y, int width, int height) {
        if (src == null) {
            return null;
        }
        return Bitmap.createBitmap(src, x, y, width, height);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        return save(bitmap, FileUtils.getFileByPath(filePath), format);
    }

    /**
     * 以 format 保存（质量 100），父目录不存在时创建
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled() || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "save " + file, e);
            return false;
        } finally {
            CloseUtils.closeIO(out);
        }
    }
}
