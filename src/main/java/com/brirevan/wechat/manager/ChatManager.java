package com.brirevan.wechat.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 当前聊天会话：正在打开的会话 id、单聊/群聊、对方手表，以及本会话加载过的图片（退出时从图片缓存中清除）
 */
public class ChatManager {

    private static final String TAG = "ChatManager";

    private Long currentDialogId;
    private boolean singleChat;
    private String watchId;
    private final Set<String> cachedImagePaths = new LinkedHashSet<>();

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 打开一个会话时调用
     */
    public synchronized void setCurrentChat(Long dialogId, boolean isSingleChat) {
        LogUtil.d(TAG, "setCurrentChat dialogId:" + dialogId + " single:" + isSingleChat);
        this.currentDialogId = dialogId;
        this.singleChat = isSingleChat;
    }

    public synchronized void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    /**
     * 离开会话时调用
     */
    public synchronized void reset() {
        currentDialogId = null;
        singleChat = false;
        watchId = null;
    }

    public synchronized Long getCurrentDialogId() {
        return currentDialogId;
    }

    public Long getDialogId() {
        return getCurrentDialogId();
    }

    public Long getCurrentChat() {
        return getCurrentDialogId();
    }

    /**
     * @return 当前为单聊时的会话 id，否则 null
     */
    public synchronized Long getCurrentSingleChatId() {
        return singleChat ? currentDialogId : null;
    }

    public synchronized boolean isCurrentSingleChat() {
        return singleChat;
    }

    /**
     * 单聊的对方即该会话；群聊时为群会话 id
     */
    public Long getReceiverId() {
        return getCurrentDialogId();
    }

    public synchronized String getWatchId() {
        return watchId;
    }

    /**
     * @return "single" 或 "group"
     */
    public synchronized String getSessionType() {
        return singleChat ? "single" : "group";
    }

    public Long getCurrentImAccountId() {
        return AccountInfoApi.getImAccountId(Router.getApplicationContext());
    }

    public Long getImAccountId() {
        return getCurrentImAccountId();
    }

    public Long getSenderId() {
        return getCurrentImAccountId();
    }

    public Long getCurrentAccount() {
        return getCurrentDialogId();
    }

    public String getCurrentAccountId() {
        Long imAccountId = getCurrentImAccountId();
        return imAccountId == null ? null : String.valueOf(imAccountId);
    }

    /**
     * 表情与语音资源按应用版本分目录缓存，返回当前版本名
     */
    public String getCacheVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
            return "";
        }
    }

    public synchronized void addCachedImagePath(String path) {
        if (path != null) {
            cachedImagePaths.add(path);
        }
    }

    /**
     * 把本会话加载过的图片从 Fresco 的内存与磁盘缓存中清除
     */
    public void evictAllImages() {
        Set<String> paths;
        synchronized (this) {
            paths = new LinkedHashSet<>(cachedImagePaths);
            cachedImagePaths.clear();
        }
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        for (String path : paths) {
            Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    /**
     * 把路径中含 msgId 的已加载图片从图片缓存中清除
     */
    public void evictImageFromMemory(String msgId) {
        if (msgId == null || !Fresco.hasBeenInitialized()) {
            return;
        }
        Set<String> paths = new LinkedHashSet<>();
        synchronized (this) {
            for (String path : cachedImagePaths) {
                if (path.contains(msgId)) {
                    paths.add(path);
                }
            }
            cachedImagePaths.removeAll(paths);
        }
        for (String path : paths) {
            Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
        }
    }

    /**
     * 会话状态变化（如会话被解散、成员变化）时通知聊天模块的观察者
     */
    public void notifyDialogStatus(Object dialogInfo, int eventType) {
        ChatModuleObserverManager.getInstance().notifyObservers(dialogInfo, eventType);
    }

    private static class Holder {
        private static final ChatManager INSTANCE = new ChatManager();
    }
}
