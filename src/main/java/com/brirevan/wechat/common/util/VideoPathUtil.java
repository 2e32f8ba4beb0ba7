package com.brirevan.wechat.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.wechat.manager.video2.VideoConstants;

import java.io.File;

/**
 * 视频消息的本地文件：本地录制的视频或已下载到“收到的视频”目录的视频
 */
public class VideoPathUtil {

    private VideoPathUtil() {
    }

    /**
     * 地址或路径的文件名（不含查询参数）
     */
    public static String getFileName(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        String path = videoPath.contains("://") ? Uri.parse(videoPath).getPath() : videoPath;
        return ShareFileUtil.getFileName(path);
    }

    /**
     * @param original 为 true 时先用原文件（本地路径）本身
     * @return 存在的本地文件路径；都不存在时为空串，需要重新下载
     */
    public static String getVideoPath(String videoPath, boolean original) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        if (original && !videoPath.contains("://") && new File(videoPath).exists()) {
            return videoPath;
        }
        File cached = new File(VideoConstants.RECEIVED_VIDEO_DIR, getFileName(videoPath));
        return cached.exists() ? cached.getAbsolutePath() : "";
    }
}
