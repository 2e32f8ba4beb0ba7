/*
 * Checks whether a service with the given class name is among the running services that
 * ActivityManager reports, returning that name when found and null otherwise.
 */
package com.brirevan.im.core.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.util.List;

public class ServiceUtil
{

    private static final String TAG = LogTag.tag("ServiceUtil");


    public static String getRunningServiceName(Context context, String serviceName)
    {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // 从activitymanager中获取正在运行的serviceInfo，找到同名的则直接返回其名称
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(100);
        // getRunningServices returns at most 100 entries, so a match beyond them is not seen; an
        // empty list returns null early.
        if (serviceInfos.size() <= 0)
        {
            // 发现没有运行，则直接返回null
            return null;
        }

        LogUtil.i(TAG, "RunningServiceInfo count:" + serviceInfos.size());

        ActivityManager.RunningServiceInfo serviceInfo;
        String name;
        for (int i = 0, len = serviceInfos.size(); i < len; i++)
        {
            serviceInfo = serviceInfos.get(i);
            name = serviceInfo.service.getClassName();
            LogUtil.i(TAG, "RunningServiceInfo name:" + name);
            // The match is an exact comparison of the component's class name only, with no check
            // of its package.
            if (name.equals(serviceName))
            {
                return name;
            }
        }
        return null;
    }

}
