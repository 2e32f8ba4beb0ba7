package com.brirevan.bigdata.report.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirevan.appsetting.Screens;
import com.brirevan.appsetting.ui.activity.about.AboutActivity;
import com.brirevan.bigdata.common.constants.EType;
import com.brirevan.bigdata.report.config.ConfigAgent;
import com.brirevan.im.phone.ImStart;
import com.drabeza.watch.teacher.MainActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.SettingsApi;

/**
 * The collector the start builds follows the app's screens: a screen opened and left is stored
 * with its time on screen, and leaving the app starts the exit upload, which sends it to the
 * receiver stand-in; the start records no crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitUploadTest {

    @Test
    public void screenTimeIsStoredAndLeavingTheAppUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ImStart.waitFor(() -> ConfigAgent.getReportConfig().netEnvironment.contains("test-report"));
        ConfigAgent.getReportConfig().netEnvironment = TestXtcApplication.server.baseUrl() + "/v3/receiveFile";
        ShadowLooper.idleMainLooper();

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class)).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        about.pause().stop();
        // the app leaves the foreground, as the device reports it
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        main.pause().stop();

        // the exit upload (mode 5); real-time uploads (mode 4) may start on the way
        Intent exit = Screens.startedService(ReportIntentService.class);
        while (exit.getIntExtra("reportMode", -1) != 5) {
            exit = Screens.startedService(ReportIntentService.class);
        }
        Robolectric.buildService(ReportIntentService.class, exit).create().get().onHandleIntent(exit);
        ObjectNode page = null;
        for (ObjectNode record : TestXtcApplication.server.table(SettingsApi.BEHAVIOR_RECORDS).values()) {
            assertTrue(record.toString(), record.path("eventType").asInt() != EType.EXCEPTION);
            if (AboutActivity.class.getName().equals(record.path("functionName").asText())) {
                page = record;
            }
        }
        assertNotNull(page);
        assertEquals(EType.PAGE, page.path("eventType").asInt());
        assertTrue(page.toString(), page.path("duration").asLong() >= 3000);
    }
}
