package com.brirevan.personal.ui.widget.cutimageview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把裁剪后的图片以 JPEG 写到指定位置（file: 路径或 content: 地址）
 */
public class ImageSaveUtil {

    private static final String TAG = "ImageSaveUtil";

    public static boolean saveBitmap(Context context, Uri saveUri, Bitmap bitmap, int quality) {
        if (saveUri == null || bitmap == null) {
            return false;
        }
        try (OutputStream out = open(context, saveUri)) {
            if (out == null) {
                return false;
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException | SecurityException e) {
            LogUtil.e(TAG, "saveBitmap " + saveUri, e);
            return false;
        }
    }

    private static OutputStream open(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().openOutputStream(uri);
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        return new FileOutputStream(file);
    }
}
