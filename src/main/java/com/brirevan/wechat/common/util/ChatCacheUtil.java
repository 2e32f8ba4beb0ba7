package com.brirevan.wechat.common.util;

import android.app.Activity;

import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.HeadPathCacheManager;

/**
 * 离开聊天页时释放缓存：头像路径缓存、本会话加载过的图片
 */
public class ChatCacheUtil {

    private ChatCacheUtil() {
    }

    public static void releaseCache(Activity activity) {
        HeadPathCacheManager.getInstance().clear();
        ChatManager.getInstance().evictAllImages();
    }
}
