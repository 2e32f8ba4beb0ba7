package com.brirevan.wechat.common.util;

import android.content.Context;
import android.os.Environment;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微聊文件：会话的临时文件、相册目录、分享用的临时文件、文件 MD5
 */
public class ChatFileUtil {

    private static final String TAG = "ChatFileUtil";
    private static final String TEMP_DIR = "temp/";

    private ChatFileUtil() {
    }

    private static File tempDir(Long dialogId) {
        return new File(PhoneFolderManager.getWeiChatDir() + TEMP_DIR + dialogId);
    }

    /**
     * 删除会话的临时文件夹
     */
    public static void deleteTempFiles(Context context, Long dialogId) {
        if (dialogId == null) {
            return;
        }
        deleteRecursively(tempDir(dialogId));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            LogUtil.w(TAG, "can not delete " + file);
        }
    }

    /**
     * 相册目录（以 "/" 结尾），不存在时创建
     */
    public static String getDcimPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 新建分享用的文件，扩展名 extension 含点
     */
    public static File createFile(String extension) throws IOException {
        return ShareFileUtil.createShareFile(extension);
    }

    /**
     * @return 文件内容的 MD5（32 位小写十六进制），读不到文件时为空串
     */
    public static String getFileMd5(String path) {
        if (path == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e);
            return "";
        }
    }
}
