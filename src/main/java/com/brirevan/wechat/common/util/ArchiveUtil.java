package com.brirevan.wechat.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 判断下载的表情包是否为 zip 文件（文件头 PK\3\4）
 */
public class ArchiveUtil {

    private ArchiveUtil() {
    }

    public static boolean isZipArchive(String filePath) {
        if (filePath == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }
}
