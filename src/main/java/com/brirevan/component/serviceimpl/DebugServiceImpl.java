package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.appsetting.debug.util.DebugEntryHelper;
import com.brirevan.component.api.appsetting.IDebugService;

/**
 * Thin delegate: both calls go straight to DebugEntryHelper, and plateform is passed on unchanged.
 */
public class DebugServiceImpl implements IDebugService {

    @Override
    public void startDebugActivity(Context context, int plateform) {
        DebugEntryHelper.openDebugView(context, plateform);
    }

    @Override
    public boolean isDebugApk() {
        return DebugEntryHelper.isDebug();
    }
}
