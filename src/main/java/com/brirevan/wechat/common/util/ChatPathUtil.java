package com.brirevan.wechat.common.util;

import android.content.Context;

import com.brirevan.data.phone.file.PhoneFolderManager;

import java.io.File;

/**
 * 从其他应用分享来的语音文件存放的目录
 */
public class ChatPathUtil {

    private ChatPathUtil() {
    }

    /**
     * @return 以 "/" 结尾的目录，不存在时创建
     */
    public static String getShareVoiceDir(Context context) {
        String dir = PhoneFolderManager.getWeiChatVoiceDir(null) + "share/";
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Folder for photos the chat writes itself (compressed copies before sending), ending with "/";
     * created when missing.
     */
    public static String getImageDir() {
        String dir = PhoneFolderManager.getWeiChatDir() + "image/";
        new File(dir).mkdirs();
        return dir;
    }
}
