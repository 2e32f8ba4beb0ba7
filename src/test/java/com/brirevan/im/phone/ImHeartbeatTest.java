package com.brirevan.im.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/**
 * The heartbeat config the sign-in fetches over HTTP (/smartwatch/im/heartConf, seconds) sets the
 * heartbeat: while the app is in use it beats at the minimum; with the screen off it probes longer
 * intervals after each successful beat, up to the maximum, and settles on a stable one below it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImHeartbeatTest {

    static long heartbeatIn() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("IM_AlarmScheduler1".equals(alarm.getTag())) {
                return alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
            }
        }
        return -1;
    }

    @Test
    public void heartbeatAdaptsWithinTheFetchedConfig() throws Exception {
        ObjectNode conf = StubServer.JSON.createObjectNode();
        // the network tag Robolectric's default connection gives
        conf.put("networkTag", "MOBILE_null");
        conf.put("minHeart", 60);
        conf.put("maxHeart", 300);
        conf.put("heartStep", 30);
        conf.put("successStep", 30);
        conf.put("stableKeepTime", 600);
        TestXtcApplication.server.table("heartConf").put("MOBILE_null", conf);
        ImStart.signedInOnline("13800000005", "Teacher Li");
        assertEquals(60000, heartbeatIn(), 1000);

        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
                .setIsInteractive(false);
        long previous = 60000;
        long interval = 0;
        for (int beat = 0; beat < 6; beat++) {
            final long beats = ImStart.commands().stream().filter(c -> c == 7).count();
            ImStartTest.fireAlarm(1);
            ImStart.waitFor(() -> ImStart.commands().stream().filter(c -> c == 7).count() > beats);
            Thread.sleep(300);
            interval = heartbeatIn();
            assertTrue(interval + " within the config", interval > 60000 && interval < 300000);
            if (interval < previous) {
                break;
            }
            previous = interval;
        }
        assertTrue(interval < previous);
    }
}
