/*
 * Looks up the process name declared for a service component of the calling package, using
 * PackageManager's service info.
 */
package com.brirevan.im.core.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

public class ManifestUtil
{

    private static final String TAG = LogTag.tag("ManifestUtil");


    public static String getProcessName(Context context, Class<?> serviceClass)
    {
        String processName = null;
        try
        {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, serviceClass);
            // A service missing from the manifest throws NameNotFoundException, which is logged,
            // so the method returns null; GET_META_DATA also loads a meta-data bundle that is not
            // read here.
            ServiceInfo serviceInfo = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            processName = serviceInfo.processName;
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, e);
        }

        return processName;
    }
}
