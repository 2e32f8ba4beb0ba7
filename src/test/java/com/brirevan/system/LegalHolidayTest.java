package com.brirevan.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.system.LegalHolidayService;
import com.brirevan.component.core.Router;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * Legal holidays (class mode): this year's list comes from the server and today is looked up in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalHolidayTest {

    private final StubServer server = TestXtcApplication.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void todayIsFoundInThisYearsList() throws Exception {
        String year = new SimpleDateFormat("yyyy", Locale.US).format(SystemDateUtil.getCurrentDate());
        String today = new SimpleDateFormat("MMdd", Locale.US).format(SystemDateUtil.getCurrentDate());
        ObjectNode holidays = StubServer.JSON.createObjectNode();
        holidays.putArray("days").add(today);
        server.table(SettingsApi.LEGAL_HOLIDAYS).put(year, holidays);

        LegalHolidayService service = Router.getService(LegalHolidayService.class);
        assertFalse(service.todayIsLegalHoliday(app));
        service.syncLegalHolidayFromNet(app);
        for (int i = 0; i < 100 && !service.todayIsLegalHoliday(app); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(service.todayIsLegalHoliday(app));
    }
}
