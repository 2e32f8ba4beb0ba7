/*
 * Caches the head-image path for each chat account in one process-wide instance. The first request
 * for an account looks the path up through the group or contact helper and stores it, and later
 * requests read the map until clear() or clearCache() empties it.
 */
package com.brirevan.wechat.manager;

import com.brirevan.wechat.common.util.MsgUtil;
import android.text.TextUtils;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

public class HeadPathCacheManager {
    private static final String TAG = "ChatAdapterSqlDataManager";
    private HashMap<String, String> headPathCache = new HashMap<>();

    public static HeadPathCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getHeadPath(String chatAccount, boolean isGroup) {
        if (TextUtils.isEmpty(chatAccount)) {
            LogUtil.d(TAG, "chatMember is null.");
            return null;
        }
        // The key is the account alone, so whichever isGroup value comes first decides the cached
        // path. A null or empty lookup result is stored, but it counts as a miss, so the next call
        // looks it up again.
        String headPath = headPathCache.get(chatAccount);
        if (TextUtils.isEmpty(headPath)) {
            headPath = isGroup ? MsgUtil.getHeaderPath(chatAccount)
                : PhoneFolderManager.getHeadImagePath(chatAccount);
            headPathCache.put(chatAccount, headPath);
        }
        return headPath;
    }

    public void clear() {
        clearCache();
    }

    public void clearCache() {
        LogUtil.d(TAG, "clear clearHeadPathCache all cache.");
        if (headPathCache != null) {
            headPathCache.clear();
        }
    }

    /**
     * The holder class is initialised on the first getInstance() call, and JVM class
     * initialisation creates INSTANCE exactly once.
     */
    private static class InstanceHolder {
        private static final HeadPathCacheManager INSTANCE = new HeadPathCacheManager();
    }

}
