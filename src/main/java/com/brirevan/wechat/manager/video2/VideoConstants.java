package com.brirevan.wechat.manager.video2;

import com.brirevan.data.phone.file.PhoneFolderManager;

/**
 * 描述:videoPlayer的常量配置类.
 */
public class VideoConstants {
    /**视频类型**/
    public static final int VIDEO_TYPE = 1;

    /**
     * 微聊接收的视频文件目录
     */
    public static final String RECEIVED_VIDEO_DIR = PhoneFolderManager.getWeiChatDir() + "video/received/";
}
