/*
 * Launches screens for other modules. It either opens the home activity on a chosen tab or
 * resolves a class name to an intent through ActivityMappingUtil.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.drabeza.watch.teacher.util.ActivityMappingUtil;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.brirevan.component.api.watch.IActivityStartService;

/**
 * Description 一些启动Activity的对外接口实现
 *
 */
public class ActivityStartServiceImpl implements IActivityStartService {

    private static final String TAG = "ActivityStartServiceImpl";

    @Override
    public void startLocationFragment(Context context) {
    }

    @Override
    public void startWeiChatFragment(Context context) {
        Intent intent = new Intent(context, XtcHomeActivity.class);
        // setFlags overwrites existing flags, which makes no difference on a freshly built intent.
        // New-task lets a non-Activity context start the screen, and the tab is chosen by the
        // "wechat" value under the fragment tag key.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("XtcHomeActivity.framgnet.tag", "wechat");
        context.startActivity(intent);
    }

    @Override
    public Intent getActivityIntent(Context context, String className) {
        return ActivityMappingUtil.getActivityIntent(context, className);
    }
}
