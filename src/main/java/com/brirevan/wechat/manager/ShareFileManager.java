package com.brirevan.wechat.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 正在分享（复制、上传）中的外部语音文件：同一目标文件同时只分享一次
 */
public class ShareFileManager {

    private final Set<String> sharingPaths = Collections.synchronizedSet(new HashSet<String>());

    private ShareFileManager() {
    }

    public static ShareFileManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isSharing(String path) {
        return path != null && sharingPaths.contains(path);
    }

    /** The file's share has begun. */
    public void add(String path) {
        sharingPaths.add(path);
    }

    /** The file's share is over (sent, failed or cancelled). */
    public void remove(String path) {
        sharingPaths.remove(path);
    }

    private static class Holder {
        private static final ShareFileManager INSTANCE = new ShareFileManager();
    }
}
