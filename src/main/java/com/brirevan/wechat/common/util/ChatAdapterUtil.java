package com.brirevan.wechat.common.util;

import com.brirevan.wechat.manager.video2.VideoConstants;

import java.io.File;

/**
 * 收到的视频在本地的位置
 */
public class ChatAdapterUtil {

    private ChatAdapterUtil() {
    }

    /**
     * 下载地址对应的本地视频文件路径（“收到的视频”目录下，以地址中的文件名命名）
     *
     * @param createDir 为 true 时确保目录存在
     */
    public static String getLocalFilePath(String url, boolean createDir) {
        File dir = new File(VideoConstants.RECEIVED_VIDEO_DIR);
        if (createDir) {
            dir.mkdirs();
        }
        return new File(dir, VideoPathUtil.getFileName(url)).getAbsolutePath();
    }

    /**
     * 下载地址在图片缓存中的文件路径；没有缓存时为下载目录中的路径
     */
    public static String getCachePathByUrl(String url) {
        String cached = ChatImageUtil.resolveLocalPath(url);
        return cached != null ? cached : getLocalFilePath(url, true);
    }
}
