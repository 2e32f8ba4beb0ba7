package com.brirevan.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.core.Router;
import com.brirevan.component.api.system.ISystemTimeService;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app's clock follows the server's time (GET /system/time).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {

    private static final long SERVER_TIME = 1600000000000L;

    @Test
    public void currentDateFollowsTheServerTime() throws Exception {
        TestXtcApplication.server.route("/system/time", (request, s) -> StubServer.ok(String.valueOf(SERVER_TIME)));
        Router.getService(ISystemTimeService.class).initServerTime(RuntimeEnvironment.getApplication());
        long now = 0;
        for (int i = 0; i < 100 && (now = SystemDateUtil.getCurrentDate().getTime()) > SERVER_TIME + 60000L; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("current date " + now, now >= SERVER_TIME && now < SERVER_TIME + 60000L);
    }
}
