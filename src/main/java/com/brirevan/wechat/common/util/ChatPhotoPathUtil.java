package com.brirevan.wechat.common.util;

import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.PhotoMsg;

/**
 * 图片消息的图片：自己发出的用本地文件，收到的用下载地址
 */
public class ChatPhotoPathUtil {

    private ChatPhotoPathUtil() {
    }

    public static String getChatPhotoPath(ChatMsg msg) {
        if (!(msg instanceof PhotoMsg)) {
            return "";
        }
        PhotoMsg photoMsg = (PhotoMsg) msg;
        if (MsgUtil.isSentByCurrentAccount(photoMsg) && photoMsg.getLocalPhotoPath() != null) {
            return photoMsg.getLocalPhotoPath();
        }
        return MsgUtil.getResourceUrl(photoMsg.getSource());
    }
}
