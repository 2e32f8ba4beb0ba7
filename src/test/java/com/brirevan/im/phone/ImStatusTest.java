package com.brirevan.im.phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.common.onlinestatus.OnlineStaController;
import com.brirevan.common.onlinestatus.bean.AppStatus;
import com.brirevan.component.api.imphone.IImPhoneService;
import com.brirevan.component.core.Router;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push status reaches the app's online status: when the gateway drops the connection the app
 * status turns to an IM error (2200), and back to IM normal (2100) when the reconnect logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImStatusTest {

    @Test
    public void aLostPushConnectionIsReportedUntilTheReconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImStart.signedInOnline("13800000006", "Teacher Zhou");
        final IImPhoneService im = Router.getService(IImPhoneService.class);
        final AppStatus status = OnlineStaController.getInstance(app).getAppStatus();
        assertTrue(im.isLogined());

        TestXtcApplication.gateway.dropConnections();
        ImStart.waitFor(() -> status.isImError() && status.getStatus() == 2200);
        assertFalse(im.isLogined());

        ImStartTest.fireAlarm(101);
        ImStart.waitFor(() -> !status.isImError() && status.getStatus() == 2100);
        assertTrue(im.isLogined());
    }
}
