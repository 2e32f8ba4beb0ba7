package com.brirevan.wechat.common.util;

/**
 * 分享来的长语音：整个文件与分包后每一包的大小文字
 */
public class VoiceFileUtil {

    private VoiceFileUtil() {
    }

    public static String formatFileSize(long totalSize) {
        return ShareFileUtil.getFileSizeText(totalSize);
    }

    public static String formatSplitFileSize(long singleSize) {
        return ShareFileUtil.getFileSizeText(singleSize);
    }
}
