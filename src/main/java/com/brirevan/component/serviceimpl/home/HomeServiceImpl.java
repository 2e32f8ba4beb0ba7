/*
 * Implements the home component's service by pointing callers at XtcHomeActivity: starting it,
 * checking whether it is the top activity, and returning its class or its static instance field.
 * These methods use only the passed Context and keep no state of their own.
 */
package com.brirevan.component.serviceimpl.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.brirevan.common.util.AppUtil;
import com.brirevan.component.api.home.IHomeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页组建service接口实现类
 *
 */
public class HomeServiceImpl implements IHomeService {
    private static final String TAG = "HomeServiceImpl";

    @Override
    public void refreshItemList(String watchId) {
        List<String> versionMenuIds = new ArrayList<>();
        List<String> versionData = new ArrayList<>();
        versionMenuIds.add(watchId);
    }

    @Override
    public void startHome(Context context) {
        Intent intent = new Intent(context, XtcHomeActivity.class);
        // NEW_TASK lets the start work from any Context, such as an Application or Service
        // context, which Android requires in order to launch an activity outside an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isHomeActivity(Context context) {
        return AppUtil.isTopActivity(context, XtcHomeActivity.class);
    }

    @Override
    public Activity getHomePageActivityContext() {
        return XtcHomeActivity.instance;
    }

    @Override
    public Class<?> getHomePageActivityName() {
        return XtcHomeActivity.class;
    }
}
