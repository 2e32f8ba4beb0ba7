/*
 * Writes a base64-encoded image to a fixed file, qrshare.png, under the phone root directory, then
 * publishes that file to the gallery. saveBase64Image must run before addToGallery, because
 * addToGallery rebuilds the same path itself and does not read savedPath. Each save overwrites the
 * previous image.
 */
package com.brirevan.h5.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirevan.common.util.Base64Util;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContactUsUtil {
    private static final String TAG = "ContactUsUtil";

    /**
     * Path of the last image written; it is set only when base64 decoding produced bytes, and
     * nothing in this class reads it back.
     */
    private static String savedPath;

    public static boolean saveBase64Image(String base64) {
        byte[] buffer = Base64Util.decode(base64);
        if (buffer != null) {
            //小于0时加上256（对byte而言结果不变）
            int i;
            for (i = 0; i < buffer.length; i++) {
                if (buffer[i] < 0) {
                    buffer[i] += 256;
                }
            }
            savedPath = PhoneFolderManager.getRootDir() + "qrshare.png";
            LogUtil.i("获取到的path是：" + savedPath);
            OutputStream out = null;
            try {
                // Returns true only after the write, flush and close all succeed. A null decode
                // result or an IOException gives false.
                out = new FileOutputStream(savedPath);
                out.write(buffer);
                out.flush();
                out.close();
                return true;
            } catch (IOException e) {
                LogUtil.e("存储图片错误是：" + e);
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    LogUtil.e("out.close()：" + ex);
                }
            }
        }
        return false;
    }

    public static void addToGallery() {
        try {
            // insertImage copies the file into the media store. A FileNotFoundException, for
            // example when nothing has been saved yet, is only logged, and the scan broadcast
            // below is still sent.
            MediaStore.Images.Media.insertImage(Router.getApplicationContext().getContentResolver(), PhoneFolderManager.getRootDir() + "qrshare.png", "qrshare.png" , null);
        } catch (FileNotFoundException e) {
            LogUtil.e(e);
        }
        String path = PhoneFolderManager.getRootDir() + "qrshare.png";
        Uri uri = Uri.parse("file://" + path);
        Router.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
