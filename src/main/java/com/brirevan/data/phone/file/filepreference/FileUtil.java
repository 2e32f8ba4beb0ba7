package com.brirevan.data.phone.file.filepreference;

import com.brirevan.data.phone.file.FileConstants;

import java.util.Locale;

/**
 * 图片文件后缀：加密后缀的写法，及把路径的图片后缀换成当前保存用的后缀
 */
public class FileUtil {

    /**
     * 加密后缀：".jpg" 写作 ".xjpg"，图库不再把文件当图片收录
     */
    public static String encodeFileExtension(String extension) {
        if (extension == null || !extension.startsWith(".")) {
            return extension;
        }
        return ".x" + extension.substring(1);
    }

    /**
     * 路径以 .jpg/.png/.gif/.bmp（不分大小写）结尾时换成 FileConstants.IFileName 中当前保存用的后缀，其余原样返回
     */
    public static String changeImageExtension(String path) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase(Locale.ENGLISH);
        String[][] extensions = {
                {FileConstants.IFileName.JPG, FileConstants.IFileName.SAVED_JPG_EXTENSION},
                {FileConstants.IFileName.PNG, FileConstants.IFileName.SAVED_PNG_EXTENSION},
                {FileConstants.IFileName.GIF, FileConstants.IFileName.SAVED_GIF_EXTENSION},
                {FileConstants.IFileName.BMP, FileConstants.IFileName.SAVED_BMP_EXTENSION},
        };
        for (String[] extension : extensions) {
            if (lower.endsWith(extension[0])) {
                return path.substring(0, path.length() - extension[0].length()) + extension[1];
            }
        }
        return path;
    }
}
