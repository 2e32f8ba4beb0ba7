package com.brirevan.wechat.common.util;

/**
 * 文件路径对应的显示名（去掉目录和扩展名）
 */
public class FileNameUtil {

    private FileNameUtil() {
    }

    public static String getDisplayName(String filePath) {
        return ShareFileUtil.getNameWithoutExtension(filePath);
    }
}
