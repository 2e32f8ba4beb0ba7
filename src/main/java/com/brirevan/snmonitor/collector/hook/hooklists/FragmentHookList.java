/*
 * Times the lifecycle steps of platform fragments by standing in for those android.app.Fragment
 * methods: attach, create, view creation, activity-created, start, resume and hidden-state
 * changes. Each annotated method reads the clock around its matching _backup call, which the hook
 * framework routes to the original. It then passes a label, both times, and the fragment's class
 * name and hash code to the shared TraceMsgHandler singleton. When caller is not a Fragment, the
 * record is still written, with an empty class name and hash code 0. Whether the original call
 * sits inside a method's try block decides whether exceptions from it reach the caller.
 */
package com.brirevan.snmonitor.collector.hook.hooklists;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.snmonitor.collector.hook.HookAnnotation;
import com.brirevan.snmonitor.collector.log.MonitorLog;
import com.brirevan.snmonitor.collector.monitor.trace.TraceMsgHandler;

public class FragmentHookList {
    private static final String TAG = "SNM_FragmentHookList";
    public FragmentHookList() {
    }

    // Placeholder bodies: the hook framework swaps these for the original methods, so they only run if hooking failed.
    public static void onAttach_backup(Object caller, Context context) {
        MonitorLog.logCatE(TAG, "onAttch_backup hook fail");
    }

    public static void onAttach_tmp(Object caller, Context context) {
        MonitorLog.logCatE(TAG, "onAttach_tmp hook fail");
    }

    public static void performCreate_backup(Object caller, Bundle savedInstanceState) {
        MonitorLog.logCatE(TAG, "performCreate_backup hook fail");
    }

    public static void performCreate_tmp(Object caller, Bundle savedInstanceState) {
        MonitorLog.logCatE(TAG, "performCreate_tmp hook fail");
    }

    public static View performCreateView_backup(Object caller, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MonitorLog.logCatE(TAG, "performCreateView_backup hook fail");
        return null;
    }

    public static View performCreateView_tmp(Object caller, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MonitorLog.logCatE(TAG, "performCreateView_tmp hook fail");
        return null;
    }

    public static void performActivityCreated_backup(Object caller, Bundle savedInstanceState) {
        MonitorLog.logCatE(TAG, "performActivityCreated_backup hook fail");
    }

    public static void performActivityCreated_tmp(Object caller, Bundle savedInstanceState) {
        MonitorLog.logCatE(TAG, "performActivityCreated_tmp hook fail");
    }

    public static void performStart_backup(Object caller) {
        MonitorLog.logCatE(TAG, "performStart_backup hook fail");
    }

    public static void performStart_tmp(Object caller) {
        MonitorLog.logCatE(TAG, "performStart_tmp hook fail");
    }

    public static void performResume_backup(Object caller) {
        MonitorLog.logCatE(TAG, "performResume_backup hook fail");
    }

    public static void performResume_tmp(Object caller) {
        MonitorLog.logCatE(TAG, "performResume_tmp hook fail");
    }

    public static void onHiddenChanged_backup(Object caller, boolean hidden) {
        MonitorLog.logCatE(TAG, "这个日志出现了就爆炸了");
    }

    public static void onHiddenChanged_tmp(Object caller, boolean hidden) {
        MonitorLog.logCatE(TAG, "这个日志出现了就爆炸了");
    }

    /**
     * caller is the fragment the hooked method was invoked on; the descriptor lists only the
     * method's own Context parameter. Only classes extending android.app.Fragment pass through
     * these hooks. Fragment classes that do not extend it produce no records.
     */
    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "onAttach",
            methodSig = "(Landroid/content/Context;)V"
    )
    public static void onAttach(Object caller, Context context) {
        // The try opens before the original call. An exception thrown by the fragment's own
        // onAttach is therefore caught and logged under this tag instead of reaching the
        // framework, and no record is written for that call.
        try {
            long startTime = System.currentTimeMillis();
            onAttach_backup(caller, context);
            long endTime = System.currentTimeMillis();

            // These defaults stand when caller is not a Fragment. The record then carries an empty
            // class name and hash code 0 rather than being skipped.
            String className = "";
            int hashCode = 0;

            if (caller instanceof Fragment) {
                className = ((Fragment) caller).getClass().getName();
                hashCode = caller.hashCode();
            }

            // Fragment records go through writeFragmentHookDataIntoFile, which is separate from
            // the activity writer. Their labels are bare method names such as onAttach, without
            // the Instrumentation prefix the activity hooks add.
            TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("onAttach", startTime, endTime, className, hashCode);
        } catch (Exception e) {
            MonitorLog.logCatE(TAG, "fragment onAttach error");
        }
    }

    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "performCreate",
            methodSig = "(Landroid/os/Bundle;)V"
    )
    public static void performCreate(Object caller, Bundle savedInstanceState) {
        // This follows the same layout as onAttach, with the original call inside the try. With
        // times 2000 and 2004, the record shows a 4 ms create.
        try {
            long startTime = System.currentTimeMillis();
            performCreate_backup(caller, savedInstanceState);
            long endTime = System.currentTimeMillis();
            String className = "";
            int hashCode = 0;

            if (caller instanceof Fragment) {
                className = ((Fragment) caller).getClass().getName();
                hashCode = caller.hashCode();
            }

            TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("performCreate", startTime, endTime, className, hashCode);
        } catch (Exception e) {
            MonitorLog.logCatE(TAG, "fragment performCreate error");
        }

    }

    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "performCreateView",
            methodSig = "(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;"
    )
    public static View performCreateView(Object caller, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the void hooks above, the original runs before the try, so its exceptions
        // propagate to the framework and only the record writing is guarded. The returned View,
        // possibly null, is handed back untouched at the end.
        long startTime = System.currentTimeMillis();
        View view = performCreateView_backup(caller, inflater, container, savedInstanceState);
        long endTime = System.currentTimeMillis();

        try {
            String className = "";
            int hashCode = 0;
            if (caller instanceof Fragment) {
                className = ((Fragment) caller).getClass().getName();
                hashCode = caller.hashCode();
            }

            TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("performCreateView", startTime, endTime, className, hashCode);
        } catch (Exception e) {
            MonitorLog.logCatE(TAG, "fragment performCreateView error");
        }

        return view;
    }

    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "performActivityCreated",
            methodSig = "(Landroid/os/Bundle;)V"
    )
    public static void performActivityCreated(Object caller, Bundle savedInstanceState) {
        // savedInstanceState is forwarded exactly as received. A null bundle for a fresh fragment
        // passes straight through to the original.
        try {
            long startTime = System.currentTimeMillis();
            performActivityCreated_backup(caller, savedInstanceState);
            long endTime = System.currentTimeMillis();

            String className = "";
            int hashCode = 0;

            if (caller instanceof Fragment) {
                className = ((Fragment) caller).getClass().getName();
                hashCode = caller.hashCode();
            }

            TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("performActivityCreated", startTime, endTime, className, hashCode);
        } catch (Exception e) {
            MonitorLog.logCatE(TAG, "fragment performActivityCreated error");
        }
    }

    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "performStart",
            methodSig = "()V"
    )
    public static void performStart(Object caller) {
        // Every hook here takes caller first, even when the descriptor is ()V, so each parameter
        // list is one longer than its descriptor.
        try {
            long startTime = System.currentTimeMillis();
            performStart_backup(caller);
            long endTime = System.currentTimeMillis();
            String className = "";
            int hashCode = 0;

            if (caller instanceof Fragment) {
                className = ((Fragment) caller).getClass().getName();
                hashCode = caller.hashCode();

            }

            TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("performStart", startTime, endTime, className, hashCode);
        } catch (Exception e) {
            MonitorLog.logCatE(TAG, "fragment performStart error");
        }

    }

    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "performResume",
            methodSig = "()V"
    )
    public static void performResume(Object caller) {
        // For a fragment that is shown, attach, create, create-view, activity-created, start and
        // resume each add one record. All of them share the same class name and hash code, so
        // their spans line up per instance.
        try {
            long startTime = System.currentTimeMillis();
            performResume_backup(caller);
            long endTime = System.currentTimeMillis();
            String className = "";
            int hashCode = 0;

            if (caller instanceof Fragment) {
                className = ((Fragment) caller).getClass().getName();
                hashCode = caller.hashCode();

            }

            TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("performResume", startTime, endTime, className, hashCode);
        } catch (Exception e) {
            MonitorLog.logCatE(TAG, "fragment performResume error");
        }

    }

    @HookAnnotation(
            className = "android.app.Fragment",
            methodName = "onHiddenChanged",
            methodSig = "(Z)V"
    )
    public static void onHiddenChanged(Object caller, boolean hidden) {
        // The hidden flag is forwarded to the original but never written. A record for hiding and
        // one for showing differ only in their times.
        long startTime = System.currentTimeMillis();
        onHiddenChanged_backup(caller, hidden);
        long endTime = System.currentTimeMillis();

        String className = "";
        int hashCode = 0;
        String activityClassName = "";
        String activityHashCode = "";

        if (caller instanceof Fragment) {
            Fragment fragment = (Fragment) caller;
            className = fragment.getClass().getName();
            hashCode = caller.hashCode();
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activityClassName = activity.getClass().getName();
                activityHashCode = activity.hashCode() + "";
            }

        }

        // The label carries no class prefix, so these records are told apart only by the class
        // name and hash code gathered above.
        TraceMsgHandler.getInstance().writeFragmentHookDataIntoFile("onHiddenChanged", startTime, endTime, className, hashCode);

    }
}
