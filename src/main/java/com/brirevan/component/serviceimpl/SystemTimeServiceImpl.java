/*
 * Exposes server-time setup through the system time service by passing the context directly to
 * SystemTimeControl.init.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.component.api.system.ISystemTimeService;
import com.brirevan.system.systemtime.SystemTimeControl;

public class SystemTimeServiceImpl implements ISystemTimeService {

    @Override
    public void initServerTime(Context context) {
        SystemTimeControl.init(context);
    }
}
