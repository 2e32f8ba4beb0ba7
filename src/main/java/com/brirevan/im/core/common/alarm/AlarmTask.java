package com.brirevan.im.core.common.alarm;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

/**
 * 定时到点时执行的任务
 */
public class AlarmTask {

    private static final String TAG = LogTag.tag("AlarmTask");

    public void execute() {
        LogUtil.d(TAG, "alarm task execute:" + getClass().getSimpleName());
    }
}
