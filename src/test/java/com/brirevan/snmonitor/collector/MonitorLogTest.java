package com.brirevan.snmonitor.collector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevan.snmonitor.collector.log.LogCollectorConfig;
import com.brirevan.snmonitor.collector.log.LogCollectorMonitor;
import com.brirevan.snmonitor.collector.log.MonitorLog;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.IOMonitorManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Monitor lines go through xLog to one file per level and day; old files are cleaned when the
 * monitors start or stop.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String waitForContent(File file, String expected) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.isFile()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (text.contains(expected)) {
                    return text;
                }
            }
            Thread.sleep(50);
            // A line of another level switches files, which closes and so flushes the thread file.
            MonitorLog.FPS("fps", MonitorLog.getSplitString(60, 0));
        }
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    @Test
    public void threadPoolTasksAreLoggedToLevelFilesAndOldFilesAreCleaned() throws Exception {
        File root = folder.newFolder("monitor");
        LogCollectorMonitor.getInstance().setConfig(new LogCollectorConfig.Builder()
                .setLogFileRootDir(root.getAbsolutePath() + File.separator)
                .setPackageName("com.drabeza.watch.teacher")
                .setLogFileCacheTime(60 * 60 * 1000L)
                .setEnable(true)
                .build());
        MonitorManager.getInstance().addMonitor(LogCollectorMonitor.getInstance());

        File old = new File(root, "snm_fps_20200101");
        assertTrue(old.createNewFile());
        assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L));

        IOMonitorManager.getInstance().setTargetNameList(Collections.singletonList("com.brirevan"))
                .setFilterStack(true).setMonitorEnable(true).setLogAllTaskRunningInfo(true);
        final CountDownLatch ran = new CountDownLatch(1);
        IOMonitorManager.getInstance().executeTaskOnIOThread(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        }, -30);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Each line: time, thread, priority, wait, cost, then the caller's frames in our packages.
        String text = waitForContent(new File(root, "snm_thread_" + day), "&SP&-30&SP&");
        assertTrue(text, text != null && text.contains("MonitorLogTest.threadPoolTasksAreLogged")
                && !text.contains("org.junit"));

        MonitorManager.getInstance().startAllMonitors();
        assertFalse(old.exists());
        assertTrue(new File(root, "snm_thread_" + day).exists());

        // A line reaches its file while the file stays open, with no later line to close it.
        MonitorLog.STACK("stack", "main&SP&held");
        File stack = new File(root, "snm_stack_" + day);
        String stackText = null;
        for (int i = 0; i < 100 && (stackText == null || !stackText.contains("main&SP&held")); i++) {
            Thread.sleep(50);
            stackText = stack.isFile() ? new String(Files.readAllBytes(stack.toPath()), StandardCharsets.UTF_8) : null;
        }
        assertTrue(String.valueOf(stackText), stackText != null && stackText.contains("main&SP&held"));
    }
}
