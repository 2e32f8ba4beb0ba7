/*
 * Caches one SharedTool per app id in a concurrent map, creating it on first request;
 * getDefaultInstance looks up the id from AppFunSupportUtil.
 */
package com.brirevan.common.shared;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareToolManger {

    private static Map<String, SharedTool> spMap = new ConcurrentHashMap<>();

    public static SharedTool getDefaultInstance(Context context) {
        String appId = AppFunSupportUtil.getApplicationId();
        return getSharedToolByName(context, appId);
    }

    @NonNull
    public static SharedTool getSharedToolByName(Context context, String appId) {
        // ConcurrentHashMap rejects null keys, so a null appId throws here.
        SharedTool sharedTool = spMap.get(appId);
        if (sharedTool == null) {
            sharedTool = new SharedTool(context, appId);
            spMap.put(appId, sharedTool);
        }
        // On later calls with the same appId the cached tool is returned and the context passed in
        // is unused.
        return sharedTool;
    }
}
