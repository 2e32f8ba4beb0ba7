/*
 * Monitor whose start installs the default hooks from three hook-list classes through HookMain,
 * once per instance, logging how long installation took.
 */
package com.brirevan.snmonitor.collector.monitor;

import com.brirevan.log.LogUtil;
import com.brirevan.snmonitor.collector.hook.HookMain;

public class HookMonitor extends AbsMonitor {

    private static final String TAG = "HookMonitor";

    public HookMonitor() {
    }

    @Override
    public void start() {
        // isStarted is set only after hooking, so a second start on the same instance returns
        // without hooking again.
        if (isStarted) {
            return;
        }
        start_native_hook();
        isStarted = true;
    }


    private void start_native_hook() {
        long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "start_native_hook startTime = " + startTime);
        try {
            // Lists are loaded by name and hooked in order. If one class is missing, the later
            // ones are skipped, yet the elapsed-time line below still prints.
            HookMain.doHookDefault(Class.forName("com.brirevan.snmonitor.collector.hook.hooklists.ActivityHookList"));
            HookMain.doHookDefault(Class.forName("com.brirevan.snmonitor.collector.hook.hooklists.FragmentHookList"));
            HookMain.doHookDefault(Class.forName("com.brirevan.snmonitor.collector.hook.hooklists.FragmentHookList_v4"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "native_hook_finish_error");
        }

        LogUtil.i(TAG, "native_hook_finish_success 执行耗时 -> " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public String getTag() {
        return "hook";
    }

    @Override
    public void stop() {

    }

}
