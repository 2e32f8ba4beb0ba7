package com.brirevan.wechat.manager;

import android.content.Context;

/**
 * 自拍照片发送页的上传器；照片由聊天页上传，本页只持有上下文
 */
public class PhotoUploader {

    private final Context context;

    public PhotoUploader(Context context) {
        this.context = context.getApplicationContext();
    }
}
