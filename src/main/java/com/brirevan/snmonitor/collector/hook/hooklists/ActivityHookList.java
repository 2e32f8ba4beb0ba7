/*
 * Times four Activity lifecycle steps run through android.app.Instrumentation by standing in for
 * those methods: starting an activity, and its create, start and resume callbacks. Each annotated
 * method reads the clock, calls its matching _backup method, reads the clock again, and hands the
 * data to the shared TraceMsgHandler singleton. The hook framework routes the _backup call to the
 * original method. The data passed on is a step label, both times, and the activity's class name
 * and hash code. Writing the record is wrapped in a try, so a tracing failure is only logged and
 * the original result is still returned.
 */
package com.brirevan.snmonitor.collector.hook.hooklists;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.brirevan.snmonitor.collector.hook.HookAnnotation;
import com.brirevan.snmonitor.collector.monitor.trace.TraceMsgHandler;

public class ActivityHookList {
    private static final String TAG = "SNM_ActivityHookList";
    public ActivityHookList() {
    }

    // Placeholder bodies: the hook framework swaps these for the original methods, so they only run if hooking failed.
    public static Instrumentation.ActivityResult execStartActivity_backup(Object caller, Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        Log.e(TAG, "execStartActivity_backup hook fail");
        return null;
    }

    public static Instrumentation.ActivityResult execStartActivity_tmp(Object caller, Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        Log.d(TAG, "execStartActivity_tmp hook fail");
        return null;
    }

    public static void callActivityOnCreate_backup(Object caller, Activity target, Bundle icicle) {
        Log.e(TAG, "callActivityOnCreate_backup hook fail");
    }

    public static void callActivityOnCreate_tmp(Object caller, Activity target, Bundle icicle) {
        Log.e(TAG, "callActivityOnCreate_tmp hook fail");
    }

    public static void callActivityOnStart_backup(Object caller, Activity target) {
        Log.i(TAG, "callActivityOnStart_backup hook fail");
    }

    public static void callActivityOnStart_tmp(Object caller, Activity target) {
        Log.i(TAG, "callActivityOnStart_tmp hook fail");
    }

    public static void callActivityOnResume_backup(Object caller, Activity target) {
        Log.i(TAG, "callActivityOnResume_backup hook fail");
    }

    public static void callActivityOnResume_tmp(Object caller, Activity target) {
        Log.i(TAG, "callActivityOnResume_tmp hook fail");
    }

    /**
     * The annotation names the platform class and method to replace. methodSig is a JVM descriptor
     * holding only the hooked method's own parameters and return type, so caller is an extra
     * leading argument: the instance the call was made on.
     */
    @HookAnnotation(
            className = "android.app.Instrumentation",
            methodName = "execStartActivity",
            methodSig = "(Landroid/content/Context;Landroid/os/IBinder;Landroid/os/IBinder;Landroid/app/Activity;Landroid/content/Intent;ILandroid/os/Bundle;)Landroid/app/Instrumentation$ActivityResult;"
    )
    public static Instrumentation.ActivityResult execStartActivity(Object caller, Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        // The clock reads sit on either side of the original call only. With startTime 1000 and
        // endTime 1015 the record spans 15 ms. These are wall-clock milliseconds, so a call
        // shorter than one millisecond can show as 0.
        long startTime = System.currentTimeMillis();

        // acResult is returned unchanged at the end, so the caller sees whatever the original
        // gave, including null.
        Instrumentation.ActivityResult acResult =  execStartActivity_backup(caller, who, contextThread, token, target, intent, requestCode, options);

        long endTime = System.currentTimeMillis();
        try{
            // target is the launching Activity and may be null when the start does not come from
            // an activity. In that case getClass throws, the catch logs it, and no record is
            // written for this start.
            String className = target.getClass().getName();
        // The class name and hashCode together tell apart two live instances of the same activity
        // class in the trace.
        int hashCode = target.hashCode();

        TraceMsgHandler.getInstance().writeActivityHookDataIntoFile("Instrumentation.execStartActivity", startTime, endTime, className, hashCode);
        } catch (Exception e){
            Log.e(TAG, "execStartActivity error");
        }
        return acResult;
    }

    @HookAnnotation(
            className = "android.app.Instrumentation",
            methodName = "callActivityOnCreate",
            methodSig = "(Landroid/app/Activity;Landroid/os/Bundle;)V"
    )
    public static void callActivityOnCreate(Object caller, Activity target, Bundle icicle) {
        // Timing brackets only the original call, so the cost of writing the record is not in
        // the span. The call is outside the try, so an exception from the activity's own code
        // reaches the app unchanged.
        long startTime = System.currentTimeMillis();
        callActivityOnCreate_backup(caller, target, icicle);
        long endTime = System.currentTimeMillis();
        try{
            String className = target.getClass().getName();
            int hashCode = target.hashCode();

            TraceMsgHandler.getInstance().writeActivityHookDataIntoFile("Instrumentation.callActivityOnCreate", startTime, endTime, className, hashCode);
        } catch (Exception e){
            Log.e(TAG, "callActivityOnCreate error");
        }
    }

    @HookAnnotation(
            className = "android.app.Instrumentation",
            methodName = "callActivityOnStart",
            methodSig = "(Landroid/app/Activity;)V"
    )
    public static void callActivityOnStart(Object caller, Activity target) {
        // The step label passed below is the only field that separates this record from the create
        // and resume records of the same activity.
        long startTime = System.currentTimeMillis();
        callActivityOnStart_backup(caller, target);
        long endTime = System.currentTimeMillis();
        try{
            String className = target.getClass().getName();
            int hashCode = target.hashCode();

            TraceMsgHandler.getInstance().writeActivityHookDataIntoFile("Instrumentation.callActivityOnStart", startTime, endTime, className, hashCode);
        } catch (Exception e){
            Log.e(TAG, "callActivityOnStart error");
        }
    }

    @HookAnnotation(
            className = "android.app.Instrumentation",
            methodName = "callActivityOnResume",
            methodSig = "(Landroid/app/Activity;)V"
    )
    public static void callActivityOnResume(Object caller, Activity target) {
        // Each record is written after the original returns. An activity that goes through create,
        // start and resume therefore adds three entries in that order, all with the same class
        // name and hash code.
        long startTime = System.currentTimeMillis();
        callActivityOnResume_backup(caller, target);
        long endTime = System.currentTimeMillis();
        try{
            String className = target.getClass().getName();
            int hashCode = target.hashCode();

            TraceMsgHandler.getInstance().writeActivityHookDataIntoFile("Instrumentation.callActivityOnResume", startTime, endTime, className, hashCode);
        } catch (Exception e){
            Log.e(TAG, "callActivityOnResume error");
        }
    }
}
