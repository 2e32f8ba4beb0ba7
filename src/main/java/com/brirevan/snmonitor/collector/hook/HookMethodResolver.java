package com.brirevan.snmonitor.collector.hook;

import java.lang.reflect.Method;

/**
 * Makes a backup method callable after its original was swapped: the yhook library caches the
 * backup's resolution, so calls to the backup reach the original body.
 */
public class HookMethodResolver {

    private static boolean canResolve;

    private HookMethodResolver() {
    }

    /**
     * Runs after the library has loaded; resolution is offered from then on.
     */
    static void init() {
        canResolve = true;
    }

    static void resolveMethod(Method hook, Method backup) {
        if (canResolve) {
            HookMain.ensureMethodCached(hook, backup);
        }
    }
}
