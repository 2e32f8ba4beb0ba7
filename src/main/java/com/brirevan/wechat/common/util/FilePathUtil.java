package com.brirevan.wechat.common.util;

import com.brirevan.data.phone.file.PhoneFolderManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * 自拍照片的临时文件
 */
public class FilePathUtil {

    private FilePathUtil() {
    }

    /**
     * 在微聊图片目录下新建 prefix_时间.jpg
     */
    public static File createImageFile(String prefix) {
        try {
            return newImageFile(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static File newImageFile(String prefix) throws IOException {
        File dir = new File(PhoneFolderManager.getWeiChatDir() + "image/");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create dir " + dir);
        }
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can not create file " + file);
        }
        return file;
    }
}
