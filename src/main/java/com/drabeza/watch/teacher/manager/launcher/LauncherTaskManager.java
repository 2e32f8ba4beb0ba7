/*
 * Runs two batches of startup tasks in sequence with RxJava 1. The first three tasks run one after
 * another on an io thread, and about 2000 ms after the last one finishes, the subscriber receives
 * that final task and starts the second batch. The seven deferred tasks also run in list order,
 * with a 300 ms pause after each, and every finished task is logged on the main thread.
 */
package com.drabeza.watch.teacher.manager.launcher;

import android.app.Activity;
import android.content.Context;

import com.drabeza.watch.teacher.launcher.task.init.ImUplineTask;
import com.drabeza.watch.teacher.launcher.task.init.InitStatusTask;
import com.drabeza.watch.teacher.launcher.task.startup.ContactListTask;
import com.drabeza.watch.teacher.launcher.task.startup.GetSubjectTask;
import com.drabeza.watch.teacher.launcher.task.startup.NotificationTask;
import com.drabeza.watch.teacher.launcher.task.startup.OnlineStatusTask;
import com.drabeza.watch.teacher.launcher.task.startup.ReportBigDataTask;
import com.drabeza.watch.teacher.launcher.task.startup.UpdateH5UrlTask;
import com.drabeza.watch.teacher.launcher.task.startup.UpdateTeacherIconTask;
import com.drabeza.watch.teacher.launcher.task.startup.UpdateVersionTask;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LauncherTaskManager {

    private static final String TAG = "LauncherTaskManager";
    private static Map<String, Long> taskTimes = new HashMap<String, Long>();
    /**
     * Passed to every task constructor in both batches.
     */
    private Activity activity;

    public LauncherTaskManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化任务
     */
    private List<LauncherTask> createStartupTasks() {
        // concatMap runs these in list order, each only after the previous one returns, so the
        // order here is the execution order.
        List<LauncherTask> startupTaskList = new ArrayList<>();
        startupTaskList.add(new ImUplineTask(activity));
        startupTaskList.add(new InitStatusTask(activity));
        startupTaskList.add(new NotificationTask(activity));
        return startupTaskList;
    }

    /**
     * 延迟启动的任务
     */
    private List<LauncherTask> createDeferredTasks() {
        List<LauncherTask> deferredTasks = new ArrayList<>();
        deferredTasks.add(new ContactListTask(activity));
        deferredTasks.add(new GetSubjectTask(activity));
        deferredTasks.add(new UpdateH5UrlTask(activity));
        deferredTasks.add(new UpdateTeacherIconTask(activity));
        deferredTasks.add(new ReportBigDataTask(activity));
        deferredTasks.add(new OnlineStatusTask(activity));
        deferredTasks.add(new UpdateVersionTask(activity));
        return deferredTasks;
    }

    /**
     * 这里使用rxjava来处理异步任务
     */
    public void startLauncherTask() {
        LogUtil.i(TAG, "startLauncherTask");
        // concatMap executes each task inside call, on the io thread chosen by subscribeOn. delay
        // shifts every emission and the completion by 2000 ms, and takeLast(1) keeps only the last
        // task, so the subscriber fires once, after all three tasks are done.
        Observable.from(createStartupTasks()).concatMap(new Func1<LauncherTask, Observable<LauncherTask>>() {

            @Override
            public Observable<LauncherTask> call(LauncherTask launchTask) {
                return startTask(launchTask);
            }

            private Observable<LauncherTask> startTask(LauncherTask launchTask) {
                // execute blocks until the task finishes, so the next task cannot start before
                // this one returns.
                launchTask.execute();
                return Observable.just(launchTask);
            }
        }).subscribeOn(Schedulers.io()).delay(2000, TimeUnit.MILLISECONDS).takeLast(1).subscribe(new Action1<LauncherTask>() {
            @Override
            public void call(LauncherTask launchTask) {
                logTaskFinished(launchTask);
            }

            private void logTaskFinished(LauncherTask task) {
                LogUtil.i(TAG, "startLauncherTask finish");
                // Called from the delayed emission, so the deferred batch starts only after the
                // startup batch and its 2000 ms delay.
                runDeferredTasks();
            }
        });
    }

    private void runDeferredTasks() {
        // Each task runs on an io thread, while observeOn moves the finish log to the main thread.
        Observable.from(createDeferredTasks()).concatMap(new Func1<LauncherTask, Observable<LauncherTask>>() {
            @Override
            public Observable<LauncherTask> call(LauncherTask task) {
                return startTask(task);
            }

            private Observable<LauncherTask> startTask(LauncherTask task) {
                task.execute();
                // concatMap waits for this delayed inner Observable to complete before executing
                // the next task, so each task starts at least 300 ms after the previous one ends;
                // the seventh starts at least 1800 ms after the first ends.
                return Observable.just(task).delay(300, TimeUnit.MILLISECONDS);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LauncherTask>() {
            @Override
            public void call(LauncherTask task) {
                logTaskFinished(task);
            }

            private void logTaskFinished(LauncherTask task) {
                LogUtil.i(TAG, "finish task：" + task.getTaskName());
            }
        });
    }

    private static void reportTask(Context context, String taskName, String eventId, boolean status) {

    }
}
