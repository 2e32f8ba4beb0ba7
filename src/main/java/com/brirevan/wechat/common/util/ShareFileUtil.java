package com.brirevan.wechat.common.util;

import com.brirevan.data.phone.file.PhoneFolderManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * 分享文件（分享到其他应用的音视频、从其他应用分享来的语音）的文件名、路径与显示文字
 */
public class ShareFileUtil {

    private static final String SHARE_DIR = "share/";

    private ShareFileUtil() {
    }

    /**
     * 在分享目录下新建一个文件，扩展名为 extension（含点）
     */
    public static File createShareFile(String extension) throws IOException {
        File dir = new File(PhoneFolderManager.getWeiChatDir() + SHARE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create dir " + dir);
        }
        File file = new File(dir, UUID.randomUUID().toString().replace("-", "") + extension);
        if (!file.createNewFile()) {
            throw new IOException("can not create file " + file);
        }
        return file;
    }

    /**
     * 毫秒时长显示为 分:秒，如 75000 为 "01:15"
     */
    public static String formatDuration(long durationMs) {
        long seconds = (durationMs + 500) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 字节数显示为 B、KB 或 MB
     */
    public static String getFileSizeText(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1fMB", size / (1024f * 1024f));
    }

    /**
     * 文件名（不含目录）
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * 扩展名（不含点），没有时为空串
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    public static boolean isShareFileNotExist(String path) {
        return path == null || !new File(path).exists();
    }
}
